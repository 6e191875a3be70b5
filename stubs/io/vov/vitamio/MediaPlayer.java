/*
 * Stand-in for the soft decoder library Vitamio's player, which no registry serves here. It
 * hands the work on to android.media.MediaPlayer and passes its events back as its own.
 */
package io.vov.vitamio;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

public class MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	private final android.media.MediaPlayer mPlayer = new android.media.MediaPlayer();
	public MediaPlayer(Context context) {
	}

	public void setDataSource(Context context, Uri uri) throws IOException {
		mPlayer.setDataSource(context, uri);
	}

	public void setDisplay(SurfaceHolder holder) {
		mPlayer.setDisplay(holder);
	}

	public void setOnPreparedListener(final OnPreparedListener listener) {
		mPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			public void onPrepared(android.media.MediaPlayer mp) {
				listener.onPrepared(MediaPlayer.this);
			}
		});
	}

	public void setOnCompletionListener(final OnCompletionListener listener) {
		mPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			public void onCompletion(android.media.MediaPlayer mp) {
				listener.onCompletion(MediaPlayer.this);
			}
		});
	}

	public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
		mPlayer.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
			public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
				listener.onBufferingUpdate(MediaPlayer.this, percent);
			}
		});
	}

	public void prepareAsync() {
		mPlayer.prepareAsync();
	}

	public void start() {
		mPlayer.start();
	}

	public void pause() {
		mPlayer.pause();
	}

	public void seekTo(long msec) {
		// The position is cast to int for android.media.MediaPlayer in this stub, while Vitamio's
		// own player takes the long as it is.
		mPlayer.seekTo((int) msec);
	}

	public long getCurrentPosition() {
		return mPlayer.getCurrentPosition();
	}

	public long getDuration() {
		return mPlayer.getDuration();
	}

	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}

	public void release() {
		mPlayer.release();
	}
}
