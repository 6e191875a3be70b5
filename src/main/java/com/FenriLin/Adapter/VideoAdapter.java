/*
 * Backs a grid of videos: noti replaces the list and refreshes, and getView binds each row's name
 * and an icon. The icon is a cached JPEG under BrowserActivity.thumbPath when one exists, else the
 * item's icon resource. getThumb makes a thumbnail bitmap, stores it and the target ImageView on
 * the VideoInfo itself, and posts it to mHandler, which applies it only if the view is still
 * tagged with that item. The view tag links the two paths, so getView has to keep setting it.
 */
package com.FenriLin.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.FenriLin.BrowserActivity;
import com.FenriLin.R;
import com.FenriLin.Utils.GetVideoThumbnail;
import com.FenriLin.Utils.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {
	private List<VideoInfo> mList = new ArrayList<VideoInfo>();
	private LayoutInflater mInflater;
	private Context mContext;

	public VideoAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list show
	 * only after the next call.
	 */
	public void noti(List<VideoInfo> list) {
		mList.clear();

		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids do not stay tied to one video across noti calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		VideoInfo info = mList.get(position);
		if (convertView == null) {
			// The findViewById lookups run once per new row; recycled rows get the same Holder
			// back through the tag.
			convertView = mInflater.inflate(R.layout.gv_browser, null);
			mHolder = new Holder();
			mHolder.nameView = (TextView) convertView
					.findViewById(R.id.browser_list_tv);
			mHolder.iconView = (ImageView) convertView
					.findViewById(R.id.browser_list_iv);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		mHolder.nameView.setText(info.Name);
		String mPath = new File(info.Path).getName();

		Drawable mdDrawable;
		// The cached thumbnail is named after the video's file name plus .jpg, e.g. /x/clip.mp4
		// looks for thumbPath/clip.mp4.jpg.
		String thumbPath = BrowserActivity.thumbPath + "/" + mPath + ".jpg";

		if (new File(thumbPath).exists()) {
			Bitmap mBitmap = BitmapFactory.decodeFile(thumbPath);
			mdDrawable = new BitmapDrawable(mBitmap);
		} else {
			mdDrawable = mContext.getResources().getDrawable(info.getIcon());
		}

		mHolder.iconView.setBackgroundDrawable(mdDrawable);
		// The tag lets mHandler tell whether this view was recycled for another item before a
		// thumbnail arrived.
		mHolder.iconView.setTag(info);

		return convertView;
	}

	class Holder {
		TextView nameView;
		ImageView iconView;
	}

	/**
	 * Runs on the thread that created the adapter. msg.obj is the item whose bitmap and view were
	 * stored by getThumb; a view since rebound to another item is left alone.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			VideoInfo info = (VideoInfo) msg.obj;
			ImageView mImageView = info.mImageView;
			Bitmap mBitmap = info.mBitmap;
			if (mBitmap != null && mImageView != null && mImageView.getTag() == info) {
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(140, 120);

				mImageView.setLayoutParams(param);
				mImageView.setImageBitmap(mBitmap);
			}
		}

	};

	public synchronized void getThumb(VideoInfo mFile, ImageView icon,
			int position) {
		// MICRO_KIND and frame -1 reach only the fallback inside GetVideoThumbnail; when no
		// thumbnail comes back, the item's icon resource is decoded instead.
		mFile.mBitmap = GetVideoThumbnail.getThumbnail(mContext, mFile.Path, MediaStore.Images.Thumbnails.MICRO_KIND,
				-1);
		if (mFile.mBitmap == null) {
			mFile.mBitmap = BitmapFactory.decodeResource(mContext
					.getResources(), mFile.getIcon());
		}
		mFile.mImageView = icon;
		Message msg = new Message();
		msg.arg1 = position;
		msg.obj = mFile;
		mHandler.sendMessage(msg);
	}

}
