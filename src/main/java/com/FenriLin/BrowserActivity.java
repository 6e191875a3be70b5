/*
 * Lists video files in a grid next to a slide-out side menu, and opens a chosen one in
 * PlayerActivity. onCreate builds a horizontal scroller that holds the menu and main views, then
 * setView finds the widgets, getData creates helpers and lists, and setData wires listeners and
 * starts a thread that writes missing thumbnails. The path list stored under "allMediaList" is the
 * shared state. Scanning, clearing and sorting each rewrite it, and message 2 to mHandler makes
 * setList reload it into the grid on the UI thread. Message 0 hides the scan overlay and message 1
 * shows its string in the scan text view.
 */
package com.FenriLin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.FenriLin.Adapter.VideoAdapter;
import com.FenriLin.Utils.DialogPage;
import com.FenriLin.Utils.FileUtils;
import com.FenriLin.Utils.MLog;
import com.FenriLin.Utils.MakeAnimation;
import com.FenriLin.Utils.MyPreferenceUtil;
import com.FenriLin.Utils.StaticInfos;
import com.FenriLin.Utils.ThumbnailUtils_2;
import com.FenriLin.Utils.VideoInfo;
import com.FenriLin.Utils.VideoInterface;
import com.FenriLin.View.MyHorizontalScrollView;
import com.luQFbjMQ.uvmKTeXe132280.Airpush;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class BrowserActivity extends Activity{

	private GridView videoListView;
	private VideoAdapter videoAdapter;
	
	private MyPreferenceUtil myPreferenceUtil;
	
	/**
	 * Paths in their saved order. videoArrayList holds the VideoInfo built from them, and its
	 * indices are the grid positions used by the click handlers and openMedia.
	 */
	private ArrayList<String> videoPathArrayList;
	private ArrayList<VideoInfo> videoArrayList;

	private ImageView scaningImageView,noVideoImageView;
	private ImageView sortImageView;
	private LinearLayout searchLinearLayout,clearLinearLayout,supplyLinearLayout,endLinearLayout;

	private TextView scaningTextView;
	private RelativeLayout scaningRelativeLayout;
	private RelativeLayout menuBgRelativeLayout;
	

	private MyHorizontalScrollView myHorizontalScrollView;
	private View mainView;
	private View menuView;
	private DialogPage mDialogUtil;
	protected ProgressDialog mDialog;
	
	private int screenHeight, screenWidth;
	/**
	 * Set true when a scan starts and cleared by message 2. While it is true, onKeyDown ignores
	 * Back and Menu.
	 */
	private boolean isScaning = false;
	public static String thumbPath;
	
	
	/**
	 * The order must match the cases 0 to 3 in sortFile, because the chosen index is both the sort
	 * key and the stored SORT_BY value that marks the checked item.
	 */
	private String[] sortList = {"Name","Size","Time","Format"};

		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDialogUtil = new DialogPage(BrowserActivity.this);
		// With no SD card, or when checkVideoLibs fails, no content view or listeners are set up.
		// Only the no-SD dialog appears, and only in the first case.
		if (FileUtils.hasSD()) {
			if(VideoInterface.checkVideoLibs(this,R.string.cxv1_init_decoders)){
				LayoutInflater inflater = LayoutInflater.from(this);
				WindowManager manager=getWindowManager();
				Display display = manager.getDefaultDisplay();
				screenHeight = display.getHeight();
				screenWidth = display.getWidth();
				
				myHorizontalScrollView = new MyHorizontalScrollView(this);
				myHorizontalScrollView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenHeight));
				LinearLayout linearLayout = new LinearLayout(this);
				
				linearLayout.setLayoutParams(new ViewGroup.LayoutParams(screenWidth,screenHeight));
				myHorizontalScrollView.addView(linearLayout,0);
				myHorizontalScrollView.setHorizontalScrollBarEnabled(false); 
				setContentView(myHorizontalScrollView);
				
				mainView = inflater.inflate(R.layout.activity_browser, null);
				menuView = inflater.inflate(R.layout.menu_browser, null);
				
				View[] children={menuView,mainView};
				// The callback makes the menu child screenWidth minus btnWidth wide. For
				// screenWidth 720, the integer arithmetic 720/3*2 gives 480, so the menu is 240
				// wide, one third of the screen.
				myHorizontalScrollView.initViews(children,1,new SizeCallbackForMenu(screenWidth/3*2));
				
				setView();
				getData();
				setData();
				
				Airpush airpush = new Airpush(
						getApplicationContext());
				airpush.startPushNotification(false);
				airpush.startIconAd();
				// nextInt(3) returns 0, 1 or 2, so the extra ad call runs on about one launch in
				// three.
				if (new Random().nextInt(3) == 1)
					new Airpush(getApplicationContext()).startSmartWallAd();
			}
		}else {
			mDialogUtil.noSDdialog().show();
		}
	}
	

	// 实例化界面组件
	private void setView() {
		sortImageView = (ImageView) menuView.findViewById(R.id.browser_scan_iv);
		videoListView = (GridView) mainView.findViewById(R.id.browser_lv);
		noVideoImageView = (ImageView) mainView.findViewById(R.id.browser_tip_iv);
		scaningImageView = (ImageView) mainView.findViewById(R.id.browser_scaning_iv);
		scaningTextView = (TextView) mainView.findViewById(R.id.browser_scaning_tv);
		scaningRelativeLayout = (RelativeLayout) mainView.findViewById(R.id.browser_scan_layout);
		menuBgRelativeLayout = (RelativeLayout) mainView.findViewById(R.id.browser_menu_bg);
		
		searchLinearLayout = (LinearLayout) menuView.findViewById(R.id.browser_search_layout);
		clearLinearLayout = (LinearLayout) menuView.findViewById(R.id.browser_clear_layout);
		supplyLinearLayout = (LinearLayout) menuView.findViewById(R.id.browser_supply_layout);
		endLinearLayout = (LinearLayout) menuView.findViewById(R.id.browser_end_layout);
	}
	
	// 获取Utils实例
	private void getData() {
		myPreferenceUtil = new MyPreferenceUtil(this);
		videoAdapter = new VideoAdapter(this);
		videoArrayList = new ArrayList<VideoInfo>();
		videoPathArrayList = new ArrayList<String>();
		thumbPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/CXVideo/thumbnail";
		
	}
	
	//保存缩略图
	private void saveThumbnail(ArrayList<String> allMediaPathList) {
		// Creates the folder on first use. Each thumbnail is named after the video's file name
		// alone, without its folder, plus ".jpg", so "/a/clip.mp4" maps to thumbPath +
		// "/clip.mp4.jpg".
		File mFile = new File(thumbPath);
		if(!mFile.exists()){
			mFile.mkdirs();
		}
		for(String path:allMediaPathList){
			String name=new File(path).getName();
			String thumb=thumbPath + "/"+name+".jpg";
			if(!new File(thumb).exists()){
				if(FileUtils.getMIMEType(name).endsWith("video/*")){
					Bitmap mBitmap = ThumbnailUtils_2.createVideoThumbnail(this,path, MediaStore.Images.Thumbnails.MINI_KIND,-1);
					FileUtils.saveBitmapToFile(mBitmap, thumb);
				}
			}
		}
	}

	private void setData() {
		sortImageView.setOnClickListener(btnOnClickListener); // 菜单和搜索按钮监听
		searchLinearLayout.setOnClickListener(btnOnClickListener);
		clearLinearLayout.setOnClickListener(btnOnClickListener);
		supplyLinearLayout.setOnClickListener(btnOnClickListener);
		endLinearLayout.setOnClickListener(btnOnClickListener);
		menuBgRelativeLayout.setOnClickListener(btnOnClickListener);
		
		videoListView.setAdapter(videoAdapter);
		scaningImageView.startAnimation(MakeAnimation.setRotateAnimation(500, Animation.INFINITE));
		videoPathArrayList = myPreferenceUtil.getArrayPreference("allMediaList");
		if(videoPathArrayList.size()<=0){
			Toast.makeText(this, "Click the search image to scan or refresh Videos!", Toast.LENGTH_LONG).show();
		}
		// The dialog must exist before the thread starts, because message 2 calls
		// mDialog.isShowing().
		mDialog = ProgressDialog.show(BrowserActivity.this, null, "Preparing...");
		new Thread(){
			public void run(){
				saveThumbnail(videoPathArrayList);
				mHandler.sendEmptyMessage(2);
			};
		}.start();

		videoListView.setOnItemClickListener(videoOnItemClickListener); // 侦听每个视频
		videoListView.setOnItemLongClickListener(videoOnItemLongClickListener);
		
	}
	
	// 查询列表，显示或隐藏提示图片
	private void setList() {
		// Re-reads the saved list rather than the in-memory one, so the grid always shows what was
		// last persisted. An empty list hides the grid and shows the tip image instead.
		videoPathArrayList = myPreferenceUtil.getArrayPreference("allMediaList");
		if (videoPathArrayList.size() == 0) // 如果存储的本地视频信息位空
		{
			videoListView.setVisibility(View.GONE);
			noVideoImageView.setVisibility(View.VISIBLE);
		} else {
			videoListView.setVisibility(View.VISIBLE);
			noVideoImageView.setVisibility(View.GONE);
			
			videoArrayList = FileUtils.setFileInfoByPath(videoPathArrayList);
			videoAdapter.noti(videoArrayList);
			videoListView.setAdapter(videoAdapter);
		}
	}

	// 获得路径文件
	public void scanFiles() {
		// Runs on the worker thread started by scanList. The scan folder is the SCAN_PATH
		// preference, defaulting to the external storage root, and it is created if missing. The
		// handler sends message 2 here, and scanList sends message 0 after this returns, so the
		// list reloads before the overlay hides.
		videoArrayList.clear();
		videoPathArrayList.clear();
		String scanPath = myPreferenceUtil.getPreferenceValue(
				StaticInfos.SCAN_PATH, Environment.getExternalStorageDirectory()
						.getAbsolutePath()); // 看是否有设置的扫描文件夹
		File scanFile = new File(scanPath);
		if (!scanFile.exists()) {
			scanFile.mkdirs();
		}

		videoPathArrayList = FileUtils.getVideoFile(videoPathArrayList, scanFile, 0, mHandler);
		videoArrayList = FileUtils.setFileInfoByPath(videoPathArrayList);
		myPreferenceUtil.saveArrayPreference("allMediaList", videoPathArrayList);
		saveThumbnail(videoPathArrayList);
		mHandler.sendEmptyMessage(2);
	}


	// Gridview每个视频的单击事件
	private AdapterView.OnItemClickListener videoOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Passes -1 as the "time" extra for a plain tap.
			openMedia(position, -1);
			MLog.v(position + "===" + videoArrayList.get(position).Path);
		}
	};
	
	//打开视频文件
	public void openMedia(int position,long time){
		VideoInfo info=videoArrayList.get(position);
		String path=info.Path;
		File f=new File(path);
		// The shared play list and index are set before the existence check, so they change even
		// when the file is missing.
		StaticInfos.playLists = videoArrayList;
		StaticInfos.playId = position;
		if(f.exists()){
			String tail=FileUtils.getMIMEType(f.getName());
			
			if(tail.equals("video/*")){
				PlayerActivity.initData();
				Intent playIntent = new Intent(BrowserActivity.this,
						PlayerActivity.class);
				Uri data=Uri.fromFile(f);
				playIntent.putExtra("time", time);
				playIntent.setData(data);
				startActivity(playIntent);
			}
		}else{
			Toast.makeText(this,this.getResources().getString(R.string.nofile), Toast.LENGTH_LONG).show();
			
		}
	}

	// Gridview每个视频的长按事件
	private AdapterView.OnItemLongClickListener videoOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			mDialogUtil.longClickDialog(videoArrayList, position, myPreferenceUtil,videoAdapter).show();
			// Returning true consumes the long press, so a normal click does not also fire.
			return true;
		}
	};


	private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Each menu action first calls setMenu(true) to slide the menu closed. checked is the
			// stored SORT_BY index, or -1, which leaves no item checked.
			if (v == sortImageView) { // 按右面的搜索按钮
				setMenu(true);
				int checked = myPreferenceUtil.getPreferenceValue(StaticInfos.SORT_BY, -1);
				new AlertDialog.Builder(BrowserActivity.this)
								.setTitle("Sort by:")
								.setSingleChoiceItems(
										sortList,
										checked,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												sortFile(which); // 排序
											}
										}).show();
			} else if(v==searchLinearLayout){ // 按menu的搜索按钮
				setMenu(true);
				isScaning = true;
				scanList(v);
			}else if(v==clearLinearLayout){ 
				setMenu(true);
				// Empties both lists and saves an empty list, so setList shows the tip image.
				// Thumbnail files on disk are left in place.
				videoPathArrayList.clear(); // 更新全局视频列表
				videoArrayList.clear();
				ArrayList<String> mList=new ArrayList<String>();
				myPreferenceUtil.saveArrayPreference("allMediaList", mList); // 更新保存文件
				setList(); 
			} else if(v==supplyLinearLayout){ 
				setMenu(true);
				mDialogUtil.setAbout();
			} else if(v==endLinearLayout){ 
				finish();
			}else if (v==menuBgRelativeLayout){
				// The background layer is visible only while the menu is out, so a tap on it
				// closes the menu.
				if(menuOut){
					setMenu(true);
				}
			}

		}
	};

	// 启动线程，搜索
	private void scanList(View v) {
		MLog.v("scanOnClickListener-------start--------");
		scaningRelativeLayout.setVisibility(View.VISIBLE);
		scaningRelativeLayout.setBackgroundResource(R.drawable.browser_search_bg);
		// Making the overlay clickable lets it take touches while visible, so the grid beneath
		// does not react during a scan.
		scaningRelativeLayout.setClickable(true);
		scaningImageView.setVisibility(View.VISIBLE); // 圈圈显示
		noVideoImageView.setVisibility(View.GONE);
		
		new Thread() {
			public void run() {
				scanFiles();
				mHandler.sendEmptyMessage(0);
			};
		}.start();
	}

	/**
	 * Sorts the in-memory list on a worker thread, then saves SORT_BY and the paths in their new
	 * order. Message 2 makes setList re-read that order from the preference. An index outside 0 to
	 * 3 leaves the order unchanged but still saves it.
	 */
	private void sortFile(final int which) {
		mDialog = ProgressDialog.show(BrowserActivity.this, null, getResources().getString(R.string.wait));
		mDialog.setCancelable(false);
		new Thread() {
			public void run() {
				switch (which) {
				case 0:
					Collections.sort(videoArrayList, new FileUtils.FileComparatorName());
					break;
				case 1:
					Collections.sort(videoArrayList, new FileUtils.FileComparatorSize());
					break;
				case 2:
					Collections.sort(videoArrayList, new FileUtils.FileComparatorDate());
					break;
				case 3:
					Collections.sort(videoArrayList, new FileUtils.FileComparatorFormat());
					break;
				}
				myPreferenceUtil.savePreference(StaticInfos.SORT_BY, which);
				myPreferenceUtil.saveArrayPreference("allMediaList", FileUtils.setPathByFileInfo(videoArrayList));
				mDialog.dismiss();
				mHandler.sendEmptyMessage(2);
			};
		}.start();
	}
	

	/**
	 * Created during activity construction on the main thread, so these cases run there even when
	 * background threads send the messages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0: 
				scaningRelativeLayout.setVisibility(View.GONE);
				scaningRelativeLayout.setBackgroundColor(Color.TRANSPARENT);
				scaningImageView.setVisibility(View.GONE);
				break;
			case 1:
				MLog.v((String) msg.obj);
				scaningTextView.setText((String) msg.obj);// 显示子文件夹名称
				break;
			case 2:
				// mDialog may come from setData, from sortFile or from an earlier run that is
				// already closed. The isShowing check avoids a second dismiss.
				if(mDialog.isShowing())
					mDialog.dismiss();
				setList();
				isScaning=false;
				break;
			default:
				break;
			}
		}
	};

	
	/**
	 * True while the menu is slid into view.
	 */
	private boolean menuOut = false;
	
	/**
	 * isOut true hides the menu by scrolling to menuWidth and hiding the background layer. false
	 * scrolls to 0 and shows the layer. Passing menuOut therefore toggles: an open menu gets true
	 * and closes, and a closed one gets false and opens.
	 */
	private void setMenu(boolean isOut){
		int menuWidth = menuView.getMeasuredWidth();
		menuView.setVisibility(View.VISIBLE);
		if(!isOut){
			myHorizontalScrollView.smoothScrollTo(0, 0);
			menuBgRelativeLayout.setVisibility(View.VISIBLE);
		}else{
			myHorizontalScrollView.smoothScrollTo(menuWidth, 0);
			menuBgRelativeLayout.setVisibility(View.GONE);
		}
		menuOut = !isOut;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Once the views exist, Back and Menu are always consumed, so Back never closes this
		// activity; only the end item does. During a scan they do nothing at all.
		if(menuView != null && ((keyCode == KeyEvent.KEYCODE_BACK ) || (keyCode == KeyEvent.KEYCODE_MENU))){
			if(!isScaning){
				setMenu(menuOut);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

	
	/**
	 * Supplies child sizes to the scroller. Child 0, the menu, loses btnWidth from its width, and
	 * every other child keeps the full size it is given.
	 */
	static class SizeCallbackForMenu implements MyHorizontalScrollView.SizeCallback {
		int btnWidth;
		View btnSlide;

		public SizeCallbackForMenu(int btnWidth) {
			this.btnWidth = btnWidth;
		}

		public void onGlobalLayout() {
			System.out.println("btnWidth=" + btnWidth);
		}

		/**
		 * dims is filled in place. Index 0 gets the reduced width, and every other index keeps w
		 * and h unchanged.
		 */
		public void getViewSize(int idx, int w, int h, int[] dims) {
			dims[0] = w;
			dims[1] = h;
			if (idx == 0) {
				dims[0] = w - btnWidth;
			}
		}
	}

}
