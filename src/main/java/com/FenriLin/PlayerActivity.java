/*
 * Plays one media file through either a hardware-decoding or a software-decoding video view,
 * chosen by the static canHardPlay flag. onCreate, onNewIntent and both completion callbacks all
 * go through creatFun. creatFun resolves the path from an intent or from Constant_V1.mVideoPath,
 * sets the matching layout, attaches the shared MediaController_V1, loads the source, seeks to a
 * start point and fixes the screen orientation. pause saves the playback position into
 * Constant_V1.mVideoContent, while resume and destroy forward to whichever view is live. When
 * playback completes, the entry of StaticInfos.playLists at index playId is loaded into this same
 * activity, or the activity finishes once the list is exhausted.
 */
package com.FenriLin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.FenriLin.PlayUtil.Constant_V1;
import com.FenriLin.PlayUtil.MyGestureListener_V1;
import com.FenriLin.PlayUtil.Subtitle_V1;
import com.FenriLin.Utils.FileUtils;
import com.FenriLin.Utils.MLog;
import com.FenriLin.Utils.StaticInfos;
import com.FenriLin.Utils.VideoInterface;
import com.FenriLin.View.MediaController_V1;
import com.FenriLin.View.VideoView_Hard_V1;
import com.FenriLin.View.VideoView_Soft_V1;
import com.luQFbjMQ.uvmKTeXe132280.Airpush;

import java.io.File;
import java.util.Random;

/**
 * <p>Description: 视频播放类   </p>
 */
public class PlayerActivity extends Activity implements
        MediaPlayer.OnCompletionListener,
        io.vov.vitamio.MediaPlayer.OnCompletionListener {

    /**
     * Shared static flag: onTouchEvent feeds gestures only while it is true, and onKeyDown uses
     * the volume keys for seeking only while it is false.
     */
    public static boolean touchEventstatus = true;        //默认为true
    //是否使用硬解码播放
    public static boolean canHardPlay = true;
    /**
     * When true, creatFun skips raising StaticInfos.playId and the hard-decoder branch of pause
     * skips saving; creatFun resets it to false after reading it.
     */
    public static boolean change = false;
    //是否初始化视频硬解码
    public static boolean decodeMode = true;
    public MediaController_V1 mMediaController;    //底部控制台的 UI 与控制类
    public SurfaceView mVideoView_;                //当前使用的视频 SurfaceView
    public VideoView_Soft_V1 mVideoView;        //视屏播放类，对应软解
    public VideoView_Hard_V1 mVideoView_hard;    //视屏播放类，对应硬解
    public TextView mTextView;
    public String mPath = "";
    MyGestureListener_V1 mFun_MyGestureListener;
    private GestureDetector mGestureDetector;
    private int type = 0;                        //type=0，视频；type=1，音频
    /**
     * True from creatFun until the next resume(), so resume can tell a fresh load apart from a
     * return to the foreground.
     */
    private boolean isCreat = false;
    /**
     * Start position from the intent's "time" extra; -1 means none was given, and the saved
     * position is used instead.
     */
    private long time = -1;
    //默认是3
    public int mLayout = 3;
    /**
     * Set only when the playlist has no next entry, just before finish(), so the pause that
     * follows stores 0 and the next open starts from the beginning.
     */
    Boolean completedStatus = false;
    /**
     * Hides the volume/brightness overlay and gesture text; endGesture removes any queued message
     * 0 before posting a new one, so only the last gesture's 500 ms timer fires.
     */
    private Handler mDismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mFun_MyGestureListener.mVolumeBrightnessLayout.getVisibility() == View.VISIBLE) {
                mFun_MyGestureListener.mVolumeBrightnessLayout.setVisibility(View.GONE);
            }
            if (mFun_MyGestureListener.mTextView.getVisibility() == View.VISIBLE) {
                mFun_MyGestureListener.mTextView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        //广告悬知和智能墙融合  Airpush
        // nextInt(3) returns 0, 1 or 2, so the ad starts on about one launch in three, before
        // super.onCreate runs.
        //显示广告遮照
        if (new Random().nextInt(3) == 1) {
            // Starts an Airpush smart-wall ad using the application context.
            Airpush airpush = new Airpush(getApplicationContext());
            airpush.startSmartWallAd();
        }
        super.onCreate(icicle);
        //根据不同的设备 对视频播放相关 lib 库初始化
        if (VideoInterface.checkVideoLibs(this, R.string.cxv1_init_decoders)) {
            // creatFun reads canHardPlay to pick the layout, so decodeMode is copied in first;
            // nothing loads unless checkVideoLibs returns true.
            canHardPlay = decodeMode;
            creatFun(null);
        }
    }
    /**
     * A null intent means getIntent() is used. When Constant_V1.mVideoPath is already set, any
     * intent is ignored and the cached path is replayed.
     */
    public void creatFun(Intent intent) {
        isCreat = true;
        if (Constant_V1.mVideoPath == "") {
            if (intent == null) {
                intent = getIntent();
            }
            time = intent.getLongExtra("time", -1);
            //从文件浏览器，传递播放的路径；从面板播放，intent的data里面带了播放的路径
            mPath = intent.getStringExtra("path");
            if (TextUtils.isEmpty(mPath)) {
                //没有传递路径时，从 intent 的 data 中取得
                mPath = intent.getData().toString();
                mPath = mPath.replace("file://", "");
                if (mPath.split(".").length == 1) {
                    return;
                }
            } else {
                if (intent.getData() != null) {
                    mPath = intent.getData().toString();
                }
            }
            // Cached here, so later calls reuse this path until initData clears it. onCompletion
            // calls initData first so that the next entry's intent is read.
            Constant_V1.mVideoPath = mPath;
        } else {
            mPath = Constant_V1.mVideoPath;
        }
        MLog.v(mPath);
        // The percent field of this object holds the saved position used by the seeks below and
        // written back in pause.
        Constant_V1.mVideoContent = new Constant_V1.VideoContent(this, mPath);
        if (canHardPlay) {
            setContentView(R.layout.videoview_hard_v1);
            mVideoView_hard = (VideoView_Hard_V1) findViewById(R.id.vv);
            // Both fields point at the same view. The other decoder's field is nulled so that the
            // null checks in pause, destroy and onCompletion find the active one.
            mVideoView_ = (VideoView_Hard_V1) findViewById(R.id.vv);
            mVideoView = null;
        } else {
            setContentView(R.layout.videoview_soft_v1);
            mVideoView = (VideoView_Soft_V1) findViewById(R.id.surface_view);
            mVideoView_ = (VideoView_Soft_V1) findViewById(R.id.surface_view);
            mVideoView_hard = null;
        }
        if (!change) {
            // onCompletion reads playLists.get(playId) before calling creatFun. With a 3-entry
            // list and playId 1, completion plays entry 1 and raises playId to 2; when playId
            // reaches 3, the activity finishes.
            StaticInfos.playId++;
        }
        change = false;
        if (mMediaController == null) {
            mMediaController = new MediaController_V1(this);
        }
        // An audio MIME type sets type 1, which selects portrait orientation and turns off saving
        // and pausing in pause().
        if (FileUtils.getMIMEType(mPath).equals("audio/*")) {
            touchEventstatus = true;
            type = 1;
        } else {
            type = 0;
        }
        mMediaController.setType(type);
        if (canHardPlay) {
            mVideoView_hard.setMediaController(mMediaController);
            // Only an "http:" prefix goes through a parsed URI; every other string is passed as a
            // path.
            if (mPath.startsWith("http:")) {
                mVideoView_hard.setVideoURI(Uri.parse(mPath));
            } else {
                mVideoView_hard.setVideoPath(mPath);
            }
            mVideoView_hard.setOnCompletionListener(this);
            mVideoView_hard.requestFocus();
            // A "time" extra wins. Otherwise the saved percent is used unless it equals the
            // duration, in which case playback seeks to 0. With percent 120000 and duration
            // 300000, it seeks to 120000.
            if (time < 0) {
                if (mVideoView_hard.getDuration() != Constant_V1.mVideoContent.percent) {
                    mVideoView_hard.seekTo(Constant_V1.mVideoContent.percent);
                } else {
                    mVideoView_hard.seekTo(0);
                }
            } else {
                mVideoView_hard.seekTo(time);
            }
        } else {
            // The software-decoder branch follows the same steps against mVideoView.
            mVideoView.setMediaController(mMediaController);
            if (mPath.startsWith("http:")) {
                mVideoView.setVideoURI(Uri.parse(mPath));
            } else {
                mVideoView.setVideoPath(mPath);
            }
            mVideoView.setOnCompletionListener(this);
            mVideoView.requestFocus();
            if (time < 0) {
                if (mVideoView.getDuration() != Constant_V1.mVideoContent.percent) {
                    mVideoView.seekTo(Constant_V1.mVideoContent.percent);
                } else {
                    mVideoView.seekTo(0);
                }
            } else {
                mVideoView.seekTo(time);
            }
        }
        new Subtitle_V1(this).setSubtitle();
        //多点处理控件、视频
        mFun_MyGestureListener = new MyGestureListener_V1(this);
        mGestureDetector = new GestureDetector(this, mFun_MyGestureListener);

        // 设置屏幕方向
        if (type == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the position before the activity leaves the foreground.
        pause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        resume();
    }


    public void pause() {
        // Audio (type 1) neither saves a position nor pauses here.
        if (type == 0) {
            if (mVideoView != null) {
                // The soft decoder always saves. The hard decoder saves 0 after completion, and
                // otherwise saves only while change is false.
                if (completedStatus) {
                    Constant_V1.mVideoContent.percent = 0;
                    Constant_V1.mVideoContent.save();
                } else {
                    Constant_V1.mVideoContent.percent = mVideoView.getCurrentPosition();
                    Constant_V1.mVideoContent.save();
                }
                if (mVideoView != null) {
                    mVideoView.pause();
                }
            } else {
                if (completedStatus) {
                    Constant_V1.mVideoContent.percent = 0;
                    Constant_V1.mVideoContent.save();
                } else {
                    Constant_V1.mVideoContent.percent = mVideoView_hard.getCurrentPosition();
                    if (!change) {
                        Constant_V1.mVideoContent.save();
                    }
                }
                if (mVideoView_hard != null) {
                    mVideoView_hard.pause();
                }
            }
        }
    }
    public void resume() {
        // Returning to an audio item re-enables touch gestures; a fresh load is excluded because
        // isCreat is still true.
        if (type == 1 && !isCreat) {
            touchEventstatus = true;
        }
        if (canHardPlay) {
            if (mVideoView_hard != null) {
                mVideoView_hard.resume();
            }
        } else {
            if (mVideoView != null) {
                mVideoView.resume();
            }
        }
        isCreat = false;
    }

    public void destroy() {
        // Unregisters the receiver held by the controller, if it has one.
        if (mMediaController != null && mMediaController.receiver != null) {
            unregisterReceiver(mMediaController.receiver);
        }
        // Only one of the two views is non-null after creatFun, so only the active decoder is
        // stopped.
        if (mVideoView_hard != null) {
            mVideoView_hard.stopPlayback();
        } else {
            if (mVideoView != null) {
                mVideoView.stopPlayback();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A gesture consumed by the detector returns at once. Otherwise the masked action is
        // compared with ACTION_UP to end the gesture.
        if (touchEventstatus) {
            if (mGestureDetector.onTouchEvent(event))
                return true;
            // 处理手势结束
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    endGesture();
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
    /**
     * 手势结束
     */
    private void endGesture() {
        // The -1 values mark the listener's volume, brightness and timing state as unset for the
        // next gesture.
        mFun_MyGestureListener.mVolume = -1;
        mFun_MyGestureListener.mBrightness = -1f;
        mFun_MyGestureListener.riseTime = -1;
        mDismissHandler.removeMessages(0);
        mDismissHandler.sendEmptyMessageDelayed(0, 500);
        // A pending gesture seek is applied through the controller's player and then cleared. A
        // target of 0 or less is not applied.
        if (mFun_MyGestureListener.willPosition > 0) {
            mMediaController.mPlayer.seekTo((int) mFun_MyGestureListener.willPosition);
            mFun_MyGestureListener.willPosition = -1;
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    //实体键点击
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // On video, the Menu key re-enables touch and shows the controller.
        if (keyCode == KeyEvent.KEYCODE_MENU && type == 0) {
            //实体按下菜单键激活控制台
            touchEventstatus = true;
            mMediaController.show();
        }
        //音量键用于快进或快退
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                && !touchEventstatus && type == 0) {
            //快进
            if (canHardPlay) {
                mVideoView_hard.seekTo(mVideoView_hard.getCurrentPosition() + 10000);
            } else {
                mVideoView.seekTo(mVideoView.getCurrentPosition() + 10000);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                && !touchEventstatus && type == 0) {
            if (canHardPlay) {
                mVideoView_hard.seekTo(mVideoView_hard.getCurrentPosition() - 10000);
            } else {
                mVideoView.seekTo(mVideoView.getCurrentPosition() - 10000);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    //初始化变量
    public static void initData() {
        // Clearing mVideoPath makes the next creatFun take its path from the intent.
        Constant_V1.mSubtitle = "";
        Constant_V1.mVideoPath = "";
        touchEventstatus = true;
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Because creatFun prefers a cached mVideoPath, the new intent's path is used only after
        // initData has cleared it.
        creatFun(intent);
    }

    @Override
    public void onCompletion(io.vov.vitamio.MediaPlayer mp) {
        // The completion callback used by the software decoder.
        if (StaticInfos.playId < StaticInfos.playLists.size()) {
            if (mVideoView != null) {
                mVideoView.stopPlayback();
            }
            Constant_V1.mVideoContent.percent = 0;
            Constant_V1.mVideoContent.save();
            //播放列表中的下一个
            String path = StaticInfos.playLists.get(StaticInfos.playId).Path;
            initData();
            Intent playIntent = new Intent(this, PlayerActivity.class);
            Uri data = Uri.fromFile(new File(path));
            playIntent.setData(data);
            // Each new entry starts with the configured decoder mode.
            canHardPlay = decodeMode;
            creatFun(playIntent);
        } else {
            completedStatus = true;
            finish();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (StaticInfos.playId < StaticInfos.playLists.size()) {
            Constant_V1.mVideoContent.percent = 0;
            Constant_V1.mVideoContent.save();
            if (mVideoView_hard != null) {
                mVideoView_hard.stopPlayback();
            }
            //播放列表中的下一个
            String path = StaticInfos.playLists.get(StaticInfos.playId).Path;
            initData();
            Intent playIntent = new Intent(this, PlayerActivity.class);
            Uri data = Uri.fromFile(new File(path));
            playIntent.setData(data);
            canHardPlay = decodeMode;
            creatFun(playIntent);
        } else {
            completedStatus = true;
            finish();
        }
    }
}
