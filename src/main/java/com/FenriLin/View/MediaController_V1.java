/*
 * Playback controls for PlayerActivity: a progress bar, clock, battery level, file name, and
 * buttons for play/pause, seeking, previous and next list entries, scaling and locking. Built from
 * XML, the view is its own root and is shown by visibility; built in code, it inflates its layout
 * into itself and shows in a PopupWindow under the anchor. setAnchorView must run before show(),
 * which needs an anchor attached to a window. mHandler drives timing: a per-second progress
 * refresh, auto-hide after a timeout, and clock updates from a worker thread. Static flags in
 * PlayerActivity and StaticInfos decide whether touches show the controls and which list entry
 * plays.
 */
package com.FenriLin.View;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.FenriLin.PlayUtil.Constant_V1;
import com.FenriLin.PlayerActivity;
import com.FenriLin.R;
import com.FenriLin.SysUtil.StringUtils_V1;
import com.FenriLin.Utils.StaticInfos;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaController_V1 extends FrameLayout {
    /**
     * Set through setMediaPlayer. setProgress checks it for null, but the button, key and seek
     * handlers call it directly, so it must be set before the controls can be used.
     */
    public MediaPlayerControl  mPlayer;
    private PlayerActivity mContext;
    private PopupWindow mWindow;
    private int          mAnimStyle;
    private View          mAnchor;
    private View         mRoot;
    public ProgressBar        mProgress;
    public ImageButton mBackButton;
    public ImageButton mForwardButton;
    /**
     * A value of 0 lets FADE_OUT hide the controls after the timeout; 1 keeps them up and makes
     * show() clear PlayerActivity.touchEventstatus once they are showing.
     */
    public int type = 0;
    private TextView           mEndTime, mCurrentTime;
    private TextView nowTimeTextView,nowPowerTextView;
    private TextView	mFileName;
    private OutlineTextView_V1   mInfoView;
    private String       mTitle;
    /**
     * Last duration read by setProgress; onStopTrackingTouch maps the 0..1000 bar position onto
     * it.
     */
    private long         mDuration;
    
    private boolean      mShowing;
    private boolean      mDragging;
    private static final int sDefaultTimeout = 3000;
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    /**
     * True only for the XML constructor; it selects visibility toggling over the PopupWindow in
     * show() and hide(), and skips re-inflation in setAnchorView.
     */
    private boolean      mFromXml;
    private OnShownListener mShownListener;
    private OnHiddenListener mHiddenListener;
    ImageButton scaleButton,lockButton;
    		
    public interface OnShownListener
    {
        public void onShown();
    }
    
    public interface OnHiddenListener
    {
        public void onHidden();
    }
        
    /**
     * The player the controls drive. The seek buttons add or subtract 10000 from
     * getCurrentPosition, and getBufferPercentage is read as 0..100 since it is scaled by 10 onto
     * the 1000-step bar.
     */
    public interface MediaPlayerControl
    {
        void    start();
        void    pause();
        long getDuration();
        long getCurrentPosition();
        void    seekTo(long pos);
        boolean isPlaying();
        int        getBufferPercentage();
        boolean canPause();
        boolean canSeekBackward();
        boolean canSeekForward();        
    }
    
    /**
     * In the code-built case the children are replaced by a freshly inflated layout, which is set
     * as the popup content. Both cases then run initControllerView, which re-registers the battery
     * receiver and starts another clock thread on each call.
     */
    public void setAnchorView(View view)
    {
        mAnchor = view;
        
        if (!mFromXml)
        {
            removeAllViews();
            mRoot = makeControllerView();
            mWindow.setContentView(mRoot);
            mWindow.setWidth(LayoutParams.FILL_PARENT);
            mWindow.setHeight(LayoutParams.WRAP_CONTENT);
        }
        initControllerView(mRoot);
    }
    
    protected View makeControllerView()
    {

        // With a root given, inflate attaches the layout to this view and returns this view, so
        // mRoot ends up being the controller itself.
        return ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
            R.layout.activity_play, this);
    }
    
    public void setType(int type){
    	this.type = type;
    }
    @Override
    public void onFinishInflate()
    {
        // mRoot is non-null here only for the XML constructor, so views are wired once the XML
        // children exist.
        if (mRoot != null)        initControllerView(mRoot);
    }
    
    
    
    /**
     * The AudioManager is kept for muting the music stream while the seek bar is dragged.
     */
    private boolean initController(PlayerActivity context)
    {
         mContext = context;        
        mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        return true;
    }
    
    public BroadcastReceiver receiver;

    /**
     * The popup does not take focus; mAnimStyle starts at the platform default animation and is
     * applied in show().
     */
    private void initFloatingWindow() 
    {        
        mWindow = new PopupWindow(mContext);
        mWindow.setFocusable(false);
        mWindow.setBackgroundDrawable(null);
        mWindow.setOutsideTouchable(true);
        mAnimStyle = android.R.style.Animation;
    }
    
    public MediaController_V1(PlayerActivity context)
    {
        super(context);
        if (!mFromXml && initController(context))            initFloatingWindow();
    }
    
    
    /**
     * The context must be a PlayerActivity; inflating this view anywhere else fails at the cast.
     */
    public MediaController_V1(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mRoot =  this;
        mFromXml = true;
        initController((PlayerActivity) context);        
    }   

    /**
     * Each call starts a separate thread, which stops on its own once the polled view reports that
     * it is not playing.
     */
    public void upDate(){
    	new UpDateThread().start();
    }
    // Refreshes the clock every 20 seconds while the video is playing
    private class UpDateThread extends Thread{
        @Override
        public void run(){
       	 // The view polled is chosen from canHardPlay when the thread starts, and if nothing is
       	 // playing yet the loop ends at once with no clock update. Updates go through mHandler so
       	 // that updateTime runs on the thread that created the view.
       	 if (PlayerActivity.canHardPlay) {
       		 while (mContext.mVideoView_hard.isPlaying()) {
       			mHandler.sendEmptyMessage(99);
    	    	 try {
     				Thread.sleep(20000);
     			} catch (InterruptedException e) {
     			}
    	    }   		 
    	 }else{
    		 while (mContext.mVideoView.isPlaying()) {
    			mHandler.sendEmptyMessage(99);
    	    	 try {
    				Thread.sleep(20000);
    			} catch (InterruptedException e) {
    			}
    	    }  
    	 }
		    }
    
    
    }
    /**
     * Registers a new battery receiver on every call, in place of the one before.
     */
    private void initControllerView(View v)
    {
    	if (receiver != null) mContext.unregisterReceiver(receiver);
    	receiver = new BatteryReceiver();  
    	// Battery changes are a sticky broadcast, so registering delivers the current level at
    	// once and the percentage appears without waiting for a change.
    	IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);  
    	//注册receiver  
    	mContext.registerReceiver(receiver, filter); 
    	lastImageview = (ImageView) v.findViewById(R.id.cxv1_mediacontroller_last);
		nextImageView = (ImageView) v.findViewById(R.id.cxv1_mediacontroller_next);
        	scaleButton = (ImageButton) v.findViewById(R.id.cxv1_bt2);
        	lockButton = (ImageButton) v.findViewById(R.id.cxv1_bt4);
        	
        mBackButton = (ImageButton) v.findViewById(R.id.cxv1_mediacontroller_back_pause);
        mPauseButton = (ImageButton) v.findViewById(R.id.cxv1_mediacontroller_play_pause);
        mForwardButton = (ImageButton) v.findViewById(R.id.cxv1_mediacontroller_forward_button); 
        
        
        mProgress = (ProgressBar) v.findViewById(R.id.cxv1_mediacontroller_seekbar);
        nowTimeTextView = (TextView) v.findViewById(R.id.time);
        updateTime();
        nowPowerTextView = (TextView) v.findViewById(R.id.power);
        // Looked up on this view rather than v; both are the same object, since mRoot is always
        // the controller. Tapping this blank area hides the controls.
        mLayout = (RelativeLayout) findViewById(R.id.blank_);
        mLayout.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				hide();
			}
		});
        mEndTime = (TextView) v.findViewById(R.id.cxv1_mediacontroller_time_total);
        mCurrentTime = (TextView) v.findViewById(R.id.cxv1_mediacontroller_time_current);
        mFileName = (TextView) v.findViewById(R.id.cxv1_mediacontroller_file_name);
        
        // Depends on scaleButton and lockButton having been found above, as it sets their
        // listeners directly.
        initMenuBar(v);
        
        
        mPauseButton.setOnClickListener(mPauseListener);
        
        mBackButton.setOnClickListener(mBackListener);
        
        mForwardButton.setOnClickListener(mForwardListener);

        lastImageview.setOnClickListener(toLastListener);

		nextImageView.setOnClickListener(toNextListener);

        if (mProgress != null)
        {
            if (mProgress instanceof SeekBar)
            {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            // The bar runs from 0 to 1000; setProgress and onStopTrackingTouch both convert
            // positions through this scale.
            mProgress.setMax(1000);
        }
        upDate();
    }
    
    /**
     * Shows local time as 24-hour HH:mm; it is called once at setup and then for each message 99.
     */
    private void updateTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
		String date = sDateFormat.format(new Date());
		nowTimeTextView.setText(date);
	}
    
    private ImageView lastImageview;
    private ImageView nextImageView;
    private RelativeLayout mLayout;
    private AudioManager mAM;
    
    /**
     * Indexed by mContext.mLayout, which scaleButton cycles through 0..3. Entries 2 and 3 share a
     * drawable.
     */
    private int[] screen_icon = {
    		R.drawable.play_normal_img,
    		R.drawable.play_keepaspect_img,
    		R.drawable.play_overlookaspect_img,
    		R.drawable.play_overlookaspect_img
    };
    
    public void initMenuBar(View v) {     	    	
    	scaleButton.setOnClickListener(new OnClickListener() {		
			public void onClick(View v) {
				// cycle through the four scale modes
				if(mContext.mLayout == 3){
					mContext.mLayout = 0;
				}else {
					mContext.mLayout++;
				}
				// The mode advances even when mVideoView_ is null, but the icon and the hardware
				// view's scale change only when it is non-null; for example, mode 3 wraps to 0 and
				// shows play_normal_img. The software view's scale is not changed here.
				if(mContext.mVideoView_ != null){
					scaleButton.setImageResource(screen_icon[mContext.mLayout]);
					if(PlayerActivity.canHardPlay ){
						mContext.mVideoView_hard.setVideoScale(mContext.mLayout);
					}
				}
			}
		});
    	
    	// Clearing touchEventstatus makes show(), onTouchEvent and onTrackballEvent do nothing, so
    	// the controls stay hidden until the flag is set true again.
    	lockButton.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
					PlayerActivity.touchEventstatus = false;
					Toast.makeText(mContext, mContext.getResources().getString(R.string.cxv1_MC_lock), Toast.LENGTH_SHORT).show();
				hide();	
			}
		});
 	}
    
    
/**
 * playId holds the index of the entry after the one playing, since toNextListener plays it without
 * incrementing. Stepping back two therefore reaches the previous entry. Below zero, a toast is
 * shown and playId gets its value back.
 */
public OnClickListener toLastListener = new OnClickListener() {		
	public void onClick(View v) {
		// Example: with playId 1, subtracting 2 gives -1, so playId is restored to 1 and the
		// firston toast shows; with playId 3, entry 1 plays.
		StaticInfos.playId = StaticInfos.playId -2;
			if(StaticInfos.playId >= 0){
				replay();
			} else {
				StaticInfos.playId = StaticInfos.playId + 2;
				Toast.makeText(mContext,mContext.getResources().getString(R.string.firston), Toast.LENGTH_LONG).show();}

	}
};
    
/**
 * Plays playLists[playId] as it stands, and replay() does not advance playId. With three entries
 * and playId 3, only the laston toast shows.
 */
public OnClickListener toNextListener = new OnClickListener() {		
	public void onClick(View v) {
		if (StaticInfos.playId < StaticInfos.playLists.size()) {
			replay();
		} else {
			Toast.makeText(mContext,mContext.getResources().getString(R.string.laston), Toast.LENGTH_LONG).show();}
	}
};

/**
 * Saves the current position into Constant_V1.mVideoContent and stops the active view (hardware or
 * software, per canHardPlay). It then reloads the activity in place through creatFun with a file
 * Uri for playLists[playId].
 */
private void replay() {
	if (PlayerActivity.canHardPlay) {
		Constant_V1.mVideoContent.percent = mContext.mVideoView_hard.getCurrentPosition();
		Constant_V1.mVideoContent.save();
		if (mContext.mVideoView_hard != null) {
			mContext.mVideoView_hard.stopPlayback();
		}
	}else {
		Constant_V1.mVideoContent.percent = mContext.mVideoView.getCurrentPosition();
		Constant_V1.mVideoContent.save();
		if (mContext.mVideoView != null) {
			mContext.mVideoView.stopPlayback();
		}
	}          	          		
	
	// When playId is out of range, the old video is already stopped and nothing new starts.
	if (StaticInfos.playLists.size() > StaticInfos.playId) {
		
		String path = StaticInfos.playLists.get(StaticInfos.playId).Path;			
		PlayerActivity.initData();
		Intent playIntent = new Intent(mContext, PlayerActivity.class);
		Uri data = Uri.fromFile(new File(path));
		playIntent.setData(data);
		// Each new file starts with the decoder chosen by decodeMode, whatever view the last file
		// used.
		PlayerActivity.canHardPlay = PlayerActivity.decodeMode;
		mContext.creatFun(playIntent);
	}
	
}
    /**
     * Refreshes the pause icon for the new player; mRoot and mPauseButton must already exist for
     * the icon to change.
     */
    public void setMediaPlayer(MediaPlayerControl player)
    {
        mPlayer = player;
        updatePausePlay();
    }
    
    /**
     * Only decides whether the music stream is muted while the bar is dragged; seeking still
     * happens on release.
     */
    private boolean mInstantSeeking = true;
    
    
    public void setInstantSeeking(boolean seekWhenDragging)
    {
        mInstantSeeking = seekWhenDragging;
    }
    
    
    public void show()
    {
        show(sDefaultTimeout);
    }
    
    public void setFileName(String name)
    {
        mTitle = name;
        if (mFileName != null)            mFileName.setText(mTitle);
    }
    
    
    public void setInfoView(OutlineTextView_V1 v)
    {
        mInfoView = v;
    }
    
    /**
     * This only disables. setEnabled(true) re-enables the pause button and then calls this again,
     * so a player that cannot pause keeps it disabled.
     */
    private void disableUnsupportedButtons()
    {
        try
        {
            if (mPauseButton != null && !mPlayer.canPause())
               mPauseButton.setEnabled(false);
        }
        catch (IncompatibleClassChangeError ex) { }
    }
    
    
    public void setAnimationStyle(int animationStyle)
    {
        mAnimStyle = animationStyle;
    }
    
    
    /**
     * Does nothing while touchEventstatus is false. The first call positions the popup or makes
     * the view visible; later calls while showing only refresh the icon and progress and restart
     * the hide timer.
     */
    public void show(int timeout)
    {
    	if(PlayerActivity.touchEventstatus == true){
    		 if (!mShowing && mAnchor != null && mAnchor.getWindowToken() != null)
             {
                 if (mPauseButton != null)                mPauseButton.requestFocus();
                 disableUnsupportedButtons();
                 if (mFromXml) setVisibility(View.VISIBLE);
                 else
                 {
                     int [] location = new int[2];
                     mAnchor.getLocationOnScreen(location);
                     // The popup's top-left is placed at the anchor's bottom-left in screen
                     // coordinates: an anchor at (0, 100) with height 600 puts it at (0, 700).
                     Rect anchorRect =
                         new Rect(location[0], location[1],
                                  location[0] + mAnchor.getWidth(), location[1] + mAnchor.getHeight());
                     mWindow.setAnimationStyle(mAnimStyle);                    
                     mWindow.showAtLocation(mAnchor, Gravity.NO_GRAVITY, anchorRect.left, anchorRect.bottom);                     
                 }
                 mShowing = true;
                 if (mShownListener != null) mShownListener.onShown();
             }
             updatePausePlay();
             
             mHandler.sendEmptyMessage(SHOW_PROGRESS);
             // A timeout of 0 leaves the controls up until hide(). Otherwise any pending FADE_OUT
             // is replaced, so repeated shows push the hide time back.
             if (timeout != 0)
             {
                 mHandler.removeMessages(FADE_OUT);
                 mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
             }
             
             // In type 1, the first successful show blocks further shows by clearing
             // touchEventstatus.
             if(type == 1){
             	if(isShowing() ){
         			PlayerActivity.touchEventstatus = false;
         		}
             }
    	}
    	
       
    }
    
    public boolean isShowing()
    {
        return mShowing;
    }
    
    
    /**
     * Does nothing without an anchor or when already hidden. A pending FADE_OUT is left in place;
     * when it arrives it finds mShowing false and has no effect.
     */
    public void hide()
    {
        if (mAnchor == null)         return;
        if (mShowing)
        {
            try
            {
                mHandler.removeMessages(SHOW_PROGRESS);
                if (mFromXml)
                {
                    setVisibility(View.GONE);
                }
                else
                {
                    mWindow.dismiss();
                }
            }
            catch (IllegalArgumentException ex) { }
            // Cleared even when removing the window throws IllegalArgumentException, so a later
            // show() tries again.
            mShowing = false;
            
            if (mHiddenListener != null) mHiddenListener.onHidden();
        }
    }
    
    
    public void setOnShownListener(OnShownListener l)
    {
        mShownListener = l;
    }
    
    
    public void setOnHiddenListener(OnHiddenListener l)
    {
        mHiddenListener = l;
    }
    
    /**
     * Created with no Looper argument, so messages run on the thread that constructs the view. The
     * codes are SHOW_PROGRESS, FADE_OUT, 99 for the clock, and -100 for stepping back one entry.
     */
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            long pos = 0;
            switch (msg.what)
            {
                case SHOW_PROGRESS:
                        pos = setProgress();
                        if (!mDragging && mShowing)
                        {
                            msg = obtainMessage(SHOW_PROGRESS);
                            // Aims the next refresh at the next whole multiple of 1000 in
                            // position: at 2350 the delay is 650. The loop stops while dragging or
                            // hidden.
                            sendMessageDelayed(msg, 1000 - (pos % 1000));
                            updatePausePlay();
                        }
                    break;
              case FADE_OUT: 
            	  	// With type 1 the timeout does nothing, so those controls stay up until hidden
            	  	// another way.
            	  	if(type == 0){
            	  		hide();
            	  	}
              break;
              case 99: updateTime();     
              break;
              case -100:            	  
            	  	// Steps playId back one and plays that entry directly, without saving the
            	  	// position or stopping the current view as replay() does.
            	  	StaticInfos.playId--;
        			String path = StaticInfos.playLists.get(StaticInfos.playId).Path;			
        			PlayerActivity.initData();
        			Intent playIntent = new Intent(mContext, PlayerActivity.class);
        			Uri data = Uri.fromFile(new File(path));
        			playIntent.setData(data);
        			PlayerActivity.canHardPlay = PlayerActivity.decodeMode;
        			mContext.creatFun(playIntent);   
            	  
            }
        }
    };
    
    
    /**
     * Returns 0 without a player or while dragging. Example: position 30000 of 120000 sets the bar
     * to 250, and buffer 40 sets the secondary bar to 400. With a duration of 0 or less, the
     * primary bar is left as it was.
     */
    private long setProgress()
    {
        if (mPlayer == null || mDragging )            return 0;
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();        
        if (mProgress != null)
        {
            if (duration > 0)
            {
                // use long to avoid overflow
                long pos = 1000 * position / duration;
                mProgress.setProgress( (int) pos);
            }
            int percent = mPlayer.getBufferPercentage();
            mProgress.setSecondaryProgress(percent * 10);
        }
        
        mDuration = duration;
        
        if (mEndTime != null)        mEndTime.setText(StringUtils_V1.generateTime(mDuration));
        if (mCurrentTime != null)        mCurrentTime.setText(StringUtils_V1.generateTime(position));
        
        return position;
    }
    
    
    /**
     * Consumes every touch, whether or not the controls are allowed to show.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	 if(PlayerActivity.touchEventstatus == true){
    		 show(sDefaultTimeout);
    	 }
        return true;
    }
    
    
    /**
     * Trackball events are reported unhandled, so they continue to other handlers.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) 
    {
    	 if(PlayerActivity.touchEventstatus == true){
    		 show(sDefaultTimeout);
         }
        return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean handled = true;
        int keyCode = event.getKeyCode();
        
        // Only the first key down toggles, so a press or a held key toggles play/pause once.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                                            keyCode == KeyEvent.KEYCODE_SPACE))
        {
            doPauseResume();
            show(sDefaultTimeout);
            if (mPauseButton != null)            mPauseButton.requestFocus();
        }
        else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP)
        {
            // Stop only pauses. It runs for both the down and up events, and the second one finds
            // the player paused and does nothing.
            if (mPlayer.isPlaying())
            {
                mPlayer.pause();
                updatePausePlay();
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
        {
            // Back and Menu only hide the controls and are reported handled without reaching
            // super.
            hide();
        }
        else
        {
            // Also reached by the key-up and repeat events of the play/pause keys, which only
            // re-show the controls.
            show(sDefaultTimeout);
            
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }
    
    private ImageButton       mPauseButton;
   
    /**
     * Shows the pause image while playing and the play image otherwise; it needs mPlayer set once
     * the view is wired.
     */
    private void updatePausePlay()
    {
        if (mRoot == null || mPauseButton == null)            return;
        if (mPlayer.isPlaying())
        	mPauseButton.setImageResource(R.drawable.play_pause_img);
        else
        	mPauseButton.setImageResource(R.drawable.play_play_img);
    }
    
    
    private void doPauseResume()
    {
        if (mPlayer.isPlaying())        mPlayer.pause();
        else        mPlayer.start();
        updatePausePlay();
    }
    
   
    private ImageButton.OnClickListener mPauseListener = new ImageButton.OnClickListener()
    {
        public void onClick(View v)
        {
            doPauseResume();
            show(sDefaultTimeout);
        }
    };

    
    private OnClickListener mBackListener = new OnClickListener()
    {
        public void onClick(View v)
        {
            // The offset is passed unclamped: at 4000 the player is asked for -6000. No hide timer
            // is restarted here.
            mPlayer.seekTo(mPlayer.getCurrentPosition()-10000);
        }
    };
    
    private ImageButton.OnClickListener mForwardListener = new ImageButton.OnClickListener()
    {
        public void onClick(View v)
        {
            mPlayer.seekTo(mPlayer.getCurrentPosition()+10000);
        }
    };
    
    
    /**
     * Only the pause button and the bar change here, so the seek, skip, scale and lock buttons
     * stay enabled when this is disabled.
     */
    public void setEnabled(boolean enabled)
    {
        if (mPauseButton != null)         mPauseButton.setEnabled(enabled);
        if (mProgress != null)            mProgress.setEnabled(enabled);
        disableUnsupportedButtons();
        super.setEnabled(enabled);
    }
    
    
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener()
    {
        public void onStartTrackingTouch(SeekBar bar)
        {
            mDragging = true;
            // A one-hour timeout keeps the controls up while dragging, and removing SHOW_PROGRESS
            // stops the bar being moved under the finger.
            show(3600000);
            mHandler.removeMessages(SHOW_PROGRESS);
            
            if (mInstantSeeking)                mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
            
            if (mInfoView != null)
            {
                mInfoView.setText("");
                mInfoView.setVisibility(View.VISIBLE);
            }
        }
        
        
        // Left empty, so nothing seeks while dragging; the seek happens once, on release.
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser)
        {
        }
        
        
        public void onStopTrackingTouch(SeekBar bar)
        {
            // Example: duration 120000 with the bar at 250 seeks to 30000.
            mPlayer.seekTo((mDuration * bar.getProgress()) / 1000);
            
            if (mInfoView != null)
            {
                mInfoView.setText("");
                mInfoView.setVisibility(View.GONE);
            }
            
            show(sDefaultTimeout);
            // show() just queued an immediate SHOW_PROGRESS while mDragging was still true; it is
            // replaced by one delayed 1000 after dragging ends. Unmuting is unconditional, even
            // when mInstantSeeking never muted.
            mHandler.removeMessages(SHOW_PROGRESS);
            mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
            mDragging = false;
            mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
        }
    };
    
	private class BatteryReceiver extends BroadcastReceiver{  
	    @Override  
	    public void onReceive(Context context, Intent intent) {
	    	int nCurrentLevel = intent.getExtras().getInt("level");// 获得当前电量  
	    	int nTotalLevel = intent.getExtras().getInt("scale");// 获得总电量  
	    	// Integer percent: level 45 of scale 50 shows 90%.
	    	int nPercent = (nCurrentLevel * 100) / nTotalLevel;//获得当前剩余电量%
	    	nowPowerTextView.setText(nPercent+"%");//设置剩余电量显示  
	    	}  
    	}



}
