package com.FenriLin.View;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

/**
 * The browser's sliding side menu. Its first child holds the menu and the main view side by side;
 * the owner slides it by smoothScrollTo, and a drag does not scroll it.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public interface SizeCallback {
		void onGlobalLayout();

		/** Fills dims with the width and height of child idx, given the scroll view's w and h. */
		void getViewSize(int idx, int w, int h, int[] dims);
	}

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	/**
	 * Puts children into the first child. Once laid out, sizes each by sizeCallback and scrolls
	 * to child scrollToViewIdx.
	 */
	public void initViews(final View[] children, final int scrollToViewIdx,
			final SizeCallback sizeCallback) {
		final ViewGroup parent = (ViewGroup) getChildAt(0);
		for (View child : children) {
			child.setVisibility(View.INVISIBLE);
			parent.addView(child);
		}
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				sizeCallback.onGlobalLayout();
				parent.removeAllViewsInLayout();
				int[] dims = new int[2];
				int scrollX = 0;
				for (int i = 0; i < children.length; i++) {
					sizeCallback.getViewSize(i, getMeasuredWidth(), getMeasuredHeight(), dims);
					children[i].setVisibility(View.VISIBLE);
					parent.addView(children[i], dims[0], dims[1]);
					if (i < scrollToViewIdx)
						scrollX += dims[0];
				}
				final int x = scrollX;
				post(new Runnable() {
					public void run() {
						scrollTo(x, 0);
					}
				});
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
}
