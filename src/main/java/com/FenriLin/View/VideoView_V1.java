package com.FenriLin.View;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.FenriLin.Utils.MLog;

import java.io.File;
import java.io.IOException;

/**
 * What VideoView_Hard_V1 and VideoView_Soft_V1 share: the file is opened once the surface is
 * there, plays by itself once prepared, and a seek asked for before that is done then. Each
 * subclass drives its own player through the abstract methods.
 */
public abstract class VideoView_V1 extends SurfaceView implements
		MediaController_V1.MediaPlayerControl, SurfaceHolder.Callback {
	private Uri mUri;
	private SurfaceHolder mSurfaceHolder;
	private MediaController_V1 mMediaController;
	private boolean mOpened, mPrepared;
	private long mSeekWhenPrepared;
	private int mBufferPercent;

	public VideoView_V1(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/** Creates the player on uri and display, and starts preparing it. */
	protected abstract void openPlayer(Uri uri, SurfaceHolder display) throws IOException;

	protected abstract void releasePlayer();

	protected abstract void playerStart();

	protected abstract void playerPause();

	protected abstract void playerSeekTo(long msec);

	protected abstract long playerPosition();

	protected abstract long playerDuration();

	protected abstract boolean playerIsPlaying();

	public void setMediaController(MediaController_V1 controller) {
		mMediaController = controller;
		controller.setMediaPlayer(this);
		controller.setAnchorView(this);
		if (mUri != null)
			controller.setFileName(new File(mUri.getPath()).getName());
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	public void setVideoURI(Uri uri) {
		mUri = uri;
		mSeekWhenPrepared = 0;
		if (mMediaController != null)
			mMediaController.setFileName(new File(uri.getPath()).getName());
		openVideo();
	}

	private void openVideo() {
		if (mUri == null || mSurfaceHolder == null || mOpened)
			return;
		mPrepared = false;
		mBufferPercent = 0;
		try {
			openPlayer(mUri, mSurfaceHolder);
			mOpened = true;
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			MLog.v("cannot open " + mUri + ": " + e);
			releasePlayer();
		}
	}

	/** Called by the subclass when its player is prepared. */
	protected void onPlayerPrepared() {
		mPrepared = true;
		if (mSeekWhenPrepared != 0)
			playerSeekTo(mSeekWhenPrepared);
		mSeekWhenPrepared = 0;
		playerStart();
		if (mMediaController != null) {
			mMediaController.show();
			mMediaController.upDate();
		}
	}

	/** Called by the subclass when its player has buffered percent of the file. */
	protected void onPlayerBuffering(int percent) {
		mBufferPercent = percent;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		openVideo();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	/** The player goes with the surface; resume opens the file again at this position. */
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceHolder = null;
		long position = getCurrentPosition();
		stopPlayback();
		mSeekWhenPrepared = position;
	}

	public void resume() {
		openVideo();
	}

	public void stopPlayback() {
		boolean opened = mOpened;
		mOpened = mPrepared = false;
		if (opened)
			releasePlayer();
	}

	public void start() {
		if (mPrepared)
			playerStart();
	}

	public void pause() {
		if (isPlaying())
			playerPause();
	}

	public void seekTo(long pos) {
		if (mPrepared)
			playerSeekTo(pos);
		else
			mSeekWhenPrepared = pos;
	}

	/** Before the file is prepared, the position that it will start from. */
	public long getCurrentPosition() {
		return mPrepared ? playerPosition() : mSeekWhenPrepared;
	}

	/** -1 until the file is prepared. */
	public long getDuration() {
		return mPrepared ? playerDuration() : -1;
	}

	public boolean isPlaying() {
		return mPrepared && playerIsPlaying();
	}

	public int getBufferPercentage() {
		return mBufferPercent;
	}

	public boolean canPause() {
		return true;
	}

	public boolean canSeekBackward() {
		return true;
	}

	public boolean canSeekForward() {
		return true;
	}
}
