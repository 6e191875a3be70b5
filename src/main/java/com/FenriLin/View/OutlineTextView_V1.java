package com.FenriLin.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is drawn with a dark outline, readable over any video frame.
 */
public class OutlineTextView_V1 extends TextView {
	private static final float OUTLINE_WIDTH = 4f;

	public OutlineTextView_V1(Context context) {
		super(context);
	}

	public OutlineTextView_V1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout != null) {
			TextPaint paint = getPaint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(OUTLINE_WIDTH);
			paint.setColor(Color.BLACK);
			canvas.save();
			canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
			layout.draw(canvas);
			canvas.restore();
			paint.setStyle(Paint.Style.FILL);
		}
		// TextView draws the fill over the outline in the text's own colour.
		super.onDraw(canvas);
	}
}
