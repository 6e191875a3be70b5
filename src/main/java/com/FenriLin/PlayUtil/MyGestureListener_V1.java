/*
 * Turns touch gestures on the player into control changes: a single tap toggles the media
 * controller, and a scroll is routed by its starting X to volume, brightness or a seek preview. On
 * the first move of a gesture, volume, brightness and seek each snapshot a starting value, marked
 * by the field still holding -1. Later moves apply relative to that snapshot, so those fields must
 * go back to -1 before the next gesture or it starts from a stale base. willPosition holds the
 * clamped seek target and the time text shows it; nothing here seeks the player.
 */
package com.FenriLin.PlayUtil;

import android.content.Context;
import android.media.AudioManager;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.FenriLin.PlayerActivity;
import com.FenriLin.R;
import com.FenriLin.SysUtil.StringUtils_V1;
import com.FenriLin.View.MediaController_V1;

public class MyGestureListener_V1 extends GestureDetector.SimpleOnGestureListener {
    PlayerActivity mVideoPlayer;
    /**
     * riseTime gates the seek snapshot: while it is -1, each move re-reads position and duration.
     */
    public int   riseTime    = -1;
    /**
     * adjust volume
     * 
     * **/
    /** max volume */
    private int                mMaxVolume ;
    /** current volume */
    public int   mVolume     = -1;
    /** current brightness */
    public float mBrightness = -1f;
    
    /**
     * adjust the current position of video play
     * */
    long proress;
    long max;
    /**
     * Seek target in ms, clamped to 0..duration; -1 until the first seek move.
     */
    public long willPosition = -1;
    
    /**
     * view element
     * 
     * */
    public TextView mTextView;
    private ImageView          mOperationBg;
    private ImageView          mOperationPercent;
    public View    mVolumeBrightnessLayout;
    public MediaController_V1 mMediaController;
    
    AudioManager               mAudioManager;

    public MyGestureListener_V1(PlayerActivity mVideoPlayer) {
        super();

        this.mVideoPlayer = mVideoPlayer;
        mAudioManager = (AudioManager) this.mVideoPlayer.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        mOperationBg = (ImageView) this.mVideoPlayer.findViewById(R.id.cxv1_gestureListener_bg);
        mOperationPercent = (ImageView) this.mVideoPlayer.findViewById(R.id.cxv1_gestureListener_percent);
        mVolumeBrightnessLayout = this.mVideoPlayer.findViewById(R.id.cxv1_gestureListener_volume_brightness);

        mMediaController = mVideoPlayer.mMediaController;
        mTextView=(TextView)this.mVideoPlayer.findViewById(R.id.willtime);
    }

    public boolean onSingleTapUp(MotionEvent e) {
        toggleMediaControlsVisiblity();
        return super.onSingleTapUp(e);
    }

    private void toggleMediaControlsVisiblity() {
        if (mMediaController.isShowing()) {
            mMediaController.hide();
        } else {
            mMediaController.show();
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The start X/Y come from the first event's view coordinates and the current point from
        // raw screen coordinates.
        float mOldX = e1.getX(), mOldY = e1.getY();
        int y = (int) e2.getRawY();
        int x=(int)e2.getRawX();
        Display disp = mVideoPlayer.getWindowManager().getDefaultDisplay();
        int windowWidth = disp.getWidth();
        int windowHeight = disp.getHeight();

        // The outer sixths control volume (right) and brightness (left), and the vertical fraction
        // is positive for an upward drag: up 400 px on an 800 px tall screen gives 0.5. A start
        // exactly on a boundary matches no branch.
        if (mOldX > windowWidth * 5.0 / 6.0)// volume
            onVolumeSlide((mOldY - y) / windowHeight);
        else if (mOldX < windowWidth / 6.0)// brightness
            onBrightnessSlide((mOldY - y) / windowHeight);
        else if (mOldX < windowWidth * 5.0 / 6.0 && mOldX > windowWidth / 6.0)//center region->process
          onSeekBarSlide(x-mOldX);
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
    
    
    /*
     * adjust the current position of video
     * percent slide
     * 
     * */
    public void onSeekBarSlide(float percent ){
       if (riseTime ==-1){
             proress= mMediaController.mPlayer.getCurrentPosition();
             max=mMediaController.mPlayer.getDuration();
           
         }
       
        
         if(mTextView.getVisibility()!=View.VISIBLE)
         mTextView.setVisibility(View.VISIBLE);
         // 500 ms per pixel of horizontal drag: 200 px to the right from 60000 ms previews 160000
         // ms, clamped to the duration.
         willPosition= proress+    (long)(500*percent);
         if (willPosition>=max)willPosition=max;
         if (willPosition<=0)willPosition=0;
         mTextView.setText(StringUtils_V1.generateTime(willPosition));
         }

    /*
     * adjust volume
     * 
     * */
    public void onVolumeSlide(float percent) {

        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0) mVolume = 0;

            // show image for the volume bar and Relativelayout
            mOperationBg.setImageResource(R.drawable.cxv1_ringer_on);
            mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        }

       
        // The delta is scaled to the full range and added to the baseline: max 15, baseline 5 and
        // percent 0.5 give 7 + 5 = 12, then clamped to 0..max.
        int index = (int) (mMaxVolume * percent) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0) index = 0;
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
        // The bar width is the full bar's width times index/max in integer math: 200 px at 12 of
        // 15 gives 160 px.
        lp.width = mVideoPlayer.findViewById(R.id.cxv1_gestureListener_full).getLayoutParams().width * index / mMaxVolume;
        mOperationPercent.setLayoutParams(lp);
    }

    void onBrightnessSlide(float percent) {
        if (mBrightness < 0) {
            mBrightness = mVideoPlayer.getWindow().getAttributes().screenBrightness;
            // A window brightness of zero or below, where the window follows the system default,
            // starts from 0.5; anything still below 0.01 is raised to 0.01.
            if (mBrightness <= 0.00f) mBrightness = 0.50f;
            if (mBrightness < 0.01f) mBrightness = 0.01f;

            // show image for the Brightness Bar and Relativelayout
            mOperationBg.setImageResource(R.drawable.cxv1_light_hight);
            mVolumeBrightnessLayout.setVisibility(View.VISIBLE);           
        }
        WindowManager.LayoutParams lpa = mVideoPlayer.getWindow().getAttributes();
        // The drag fraction is added straight to the 0..1 brightness, so a full-height drag spans
        // the whole range; the 0.01 floor keeps the screen from going fully dark.
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.01f) lpa.screenBrightness = 0.01f;
        mVideoPlayer.getWindow().setAttributes(lpa);

        ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
        lp.width = (int) (mVideoPlayer.findViewById(R.id.cxv1_gestureListener_full).getLayoutParams().width * lpa.screenBrightness);        
        mOperationPercent.setLayoutParams(lp);

    }

}
