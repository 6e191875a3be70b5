/*
 * Backs VideoView_V1's abstract player operations with the io.vov.vitamio MediaPlayer, which needs
 * a Context to be built. openPlayer wires the prepared, completion and buffering events to the
 * base class hooks and the optional completion listener, then prepares in the background. Unlike
 * the hardware path, it keeps no video size and offers no scale modes.
 */
package com.FenriLin.View;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import java.io.IOException;

import io.vov.vitamio.MediaPlayer;

/**
 * The software path: plays through the soft decoder library, io.vov.vitamio.
 */
public class VideoView_Soft_V1 extends VideoView_V1 {
	private MediaPlayer mPlayer;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;

	public VideoView_Soft_V1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	@Override
	protected void openPlayer(Uri uri, SurfaceHolder display) throws IOException {
		// Built anew on each open; stopPlayback in the base class releases the previous one.
		mPlayer = new MediaPlayer(getContext());
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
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
		// Returns at once; onPlayerPrepared starts playback later.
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
		// This player takes long milliseconds, so no narrowing is needed.
		mPlayer.seekTo(msec);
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
