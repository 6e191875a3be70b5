/*
 * Builds the browser screen's dialogs: a no-SD notice that finishes the activity, a support dialog
 * that opens this package's store page or a web page, and a long-press menu for one video. The
 * menu's choices go by position in the R.array.meidalong strings: 0 opens, 1 deletes after a
 * confirm, 2 shows file details. Deleting updates the list and the saved "allMediaList" on a
 * worker thread, parks the list in currentList and signals mHandler. mHandler then refreshes the
 * adapter that longClickDialog stored in mAdapter.
 */
package com.FenriLin.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.FenriLin.Adapter.VideoAdapter;
import com.FenriLin.BrowserActivity;
import com.FenriLin.R;

import java.io.File;
import java.util.ArrayList;

public class DialogPage {
	private Context mContext;

	private String[] items;

	private ArrayList<VideoInfo> currentList;

	private VideoAdapter mAdapter;

	private ProgressDialog mDialog;

	public DialogPage(Context context) {
		mContext = context;
		items = context.getResources().getStringArray(R.array.meidalong);
	}

	/**
	 * Returns the builder unshown, so the caller decides when to show it; the Context must be an
	 * Activity for OK to finish it.
	 */
	public AlertDialog.Builder noSDdialog() {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext).setTitle(
				R.string.browser_nosd).setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						((Activity) mContext).finish();
					}
				});

		return mBuilder;

	}

	public void setAbout() {
		Dialog dialog = new AlertDialog.Builder(mContext)
				.setIcon(R.drawable.icon).setTitle("How to Support?")
				.setMessage(
						"Give me 5 Stars;\nShare with friends;\nTell me problems;")
				.setPositiveButton("Rate",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent it = new Intent(Intent.ACTION_VIEW, Uri
										.parse("market://details?id="
												+ mContext.getPackageName()));
								mContext.startActivity(it);
							}
						}).setNeutralButton("More App",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent it = new Intent(Intent.ACTION_VIEW, Uri
										.parse("http://moreapps.example"));
								mContext.startActivity(it);
							}
						}).setNegativeButton("Later",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		dialog.show();

	}

	/**
	 * Reads mMediaList at childPosition right away, so the index must be valid when the builder is
	 * made, not only when it is clicked.
	 */
	public AlertDialog.Builder longClickDialog(
			final ArrayList<VideoInfo> mMediaList,
			final int childPosition, final MyPreferenceUtil mPreferenceUtil, final VideoAdapter adapter) {

		VideoInfo mInfo = mMediaList.get(childPosition);
		String path = mInfo.Path;
		final File mFile = new File(path);
		// mHandler reads this field too, so the latest call decides which adapter the refresh
		// reaches.
		mAdapter = adapter;
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext).setTitle(
				R.string.selct_op).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0:
							((BrowserActivity) mContext).openMedia(
									childPosition, -1);
							break;
						case 1: {

							LayoutInflater inflater = (LayoutInflater) (mContext
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

							View deleteForm = inflater.inflate(
									R.layout.deletefiledialog_v1, null);
							final CheckBox mCheckBox = (CheckBox) deleteForm
									.findViewById(R.id.checkBox);

							new AlertDialog.Builder(mContext).setView(
									deleteForm).setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											mDialog = ProgressDialog
													.show(
															mContext,
															null,
															mContext
																	.getResources()
																	.getString(
																			R.string.wait));

											// The file is removed from disk only when the box is
											// ticked; either way the entry leaves the list.
											if (mCheckBox.isChecked()
													&& mFile.exists()) {
												mFile.delete();

											}

											new Thread() {
												public void run() {
													// Removes the entry from the caller's own list, then
													// rewrites the whole persisted path list from it.
													mMediaList.remove(childPosition);
													mPreferenceUtil
															.saveArrayPreference(
																	"allMediaList",
																	FileUtils
																			.setPathByFileInfo(mMediaList));
													currentList = mMediaList;
													mDialog.dismiss();
													// Message 0 is the only one mHandler acts on, and it
													// carries the refresh back to mHandler's thread.
													mHandler.sendEmptyMessage(0);
												}
											}.start();
										}

									}).show();
							break;
						}
						case 2: {
							// Details are shown only for a file that still exists on disk;
							// otherwise a toast appears.
							if (!mFile.exists()) {
								Toast.makeText(mContext,mContext.getString(R.string.nofile), Toast.LENGTH_LONG).show();
							} else {
								String message = FileUtils.getDetail(mFile);

								new AlertDialog.Builder(mContext).setTitle(
										items[item]).setMessage(message)
										.setPositiveButton(R.string.ok,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).show();
							}

							break;
						}
						}

						// Closes the menu whatever was chosen, including indexes outside 0 to 2.
						dialog.dismiss();
					}

				});

		return mBuilder;
	}

	/**
	 * Runs on the thread that built this DialogPage; noti copies currentList into the adapter.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0)
				mAdapter.noti(currentList);
		}

	};

}
