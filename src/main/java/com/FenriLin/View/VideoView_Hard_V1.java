/*
 * Backs VideoView_V1's abstract player operations with the platform MediaPlayer. openPlayer builds
 * a fresh player, routes its prepared, completion and buffering events into the base class hooks
 * and the optional completion listener, then sets the source and surface and prepares in the
 * background. The prepared event also records the video's pixel size, which setVideoScale needs;
 * before that, every mode fills the parent.
 */
package com.FenriLin.View;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * The hardware path: plays through android.media.MediaPlayer.
 */
public class VideoView_Hard_V1 extends VideoView_V1 {
	private MediaPlayer mPlayer;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private int mVideoWidth, mVideoHeight;

	public VideoView_Hard_V1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	/**
	 * The modes of MediaController_V1's scale button: 0 the video's own size, 1 the largest size
	 * with the video's aspect, 2 and 3 the whole screen.
	 */
	public void setVideoScale(int mode) {
		// Screen size in pixels, used by mode 1.
		DisplayMetrics screen = getResources().getDisplayMetrics();
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.MATCH_PARENT;
		// The size is 0 until the player is prepared, so before then every mode fills the parent,
		// as do modes 2, 3 and any other value.
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			if (mode == 0) {
				width = mVideoWidth;
				height = mVideoHeight;
			} else if (mode == 1) {
				// Compares aspect ratios by cross-multiplying, with no division. Example: a
				// 1920x1080 video on a 1080x1920 screen gives 1920*1920 > 1080*1080, so width 1080
				// and height 1080*1080/1920 = 607.
				if (mVideoWidth * screen.heightPixels > screen.widthPixels * mVideoHeight) {
					width = screen.widthPixels;
					height = screen.widthPixels * mVideoHeight / mVideoWidth;
				} else {
					height = screen.heightPixels;
					width = screen.heightPixels * mVideoWidth / mVideoHeight;
				}
			}
		}
		// getLayoutParams is null until the view is in a layout, so the view must already be
		// placed.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}

	@Override
	protected void openPlayer(Uri uri, SurfaceHolder display) throws IOException {
		// A new player on each open; the previous one is released through stopPlayback in the base
		// class.
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				// The size is stored before onPlayerPrepared so that a scale change made from
				// there onward already sees it.
				mVideoWidth = mp.getVideoWidth();
				mVideoHeight = mp.getVideoHeight();
				onPlayerPrepared();
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// With no listener set, the end of the file is ignored.
				if (mOnCompletionListener != null)
					mOnCompletionListener.onCompletion(mp);
			}
		});
		mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				onPlayerBuffering(percent);
			}
		});
		mPlayer.setDataSource(getContext(), uri);
		mPlayer.setDisplay(display);
		// Returns at once; playback begins in onPlayerPrepared once the prepared listener fires.
		mPlayer.prepareAsync();
	}

	@Override
	protected void releasePlayer() {
		mPlayer.release();
	}

	@Override
	protected void playerStart() {
		mPlayer.start();
	}

	@Override
	protected void playerPause() {
		mPlayer.pause();
	}

	@Override
	protected void playerSeekTo(long msec) {
		// The platform call takes int milliseconds, so the long is narrowed.
		mPlayer.seekTo((int) msec);
	}

	@Override
	protected long playerPosition() {
		return mPlayer.getCurrentPosition();
	}

	@Override
	protected long playerDuration() {
		return mPlayer.getDuration();
	}

	@Override
	protected boolean playerIsPlaying() {
		return mPlayer.isPlaying();
	}
}
