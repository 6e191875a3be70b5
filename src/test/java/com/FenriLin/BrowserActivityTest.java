/*
 * Robolectric tests that drive BrowserActivity through its grid, side menu, dialogs and keys.
 * Before each test a temporary folder is mounted through Host as the storage root, and a test may
 * store video paths under "allMediaList" before starting the screen. The tests then check what is
 * visible, the toasts, the saved preference, the files on disk and the intents started. start
 * waits for the browser's loading dialog to close, and most assertions come after that.
 */
package com.FenriLin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.FenriLin.Adapter.VideoAdapter;
import com.FenriLin.Utils.MyPreferenceUtil;
import com.FenriLin.Utils.StaticInfos;
import com.FenriLin.Utils.VideoInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
	/**
	 * A fresh folder for each test, removed afterwards, so videos and thumbnails never carry over
	 * between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File sd;
	private MyPreferenceUtil prefs;
	private BrowserActivity browser;

	@Before
	public void mount() throws Exception {
		sd = Host.mount(tmp.newFolder("sd"));
		// These are the preferences the activity reads, so values written before start are seen
		// when it starts.
		prefs = new MyPreferenceUtil(RuntimeEnvironment.getApplication());
	}

	private void store(File... videos) {
		ArrayList<String> paths = new ArrayList<String>();
		for (File f : videos)
			paths.add(f.getAbsolutePath());
		// The browser loads this list at start and rewrites it after a scan, sort, clear or
		// delete.
		prefs.saveArrayPreference("allMediaList", paths);
	}

	private void start() {
		browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
		// The wait ends once the browser's mDialog is no longer showing.
		Host.settle(() -> !browser.mDialog.isShowing());
	}

	private <T extends View> T view(int id) {
		return browser.findViewById(id);
	}

	private GridView grid() {
		return view(R.id.browser_lv);
	}

	private String cellName(int position) {
		// A null convertView builds a new cell, so the text always comes from the adapter's
		// current item at that position.
		View cell = grid().getAdapter().getView(position, null, grid());
		return ((TextView) cell.findViewById(R.id.browser_list_tv)).getText().toString();
	}

	private static void click(View v) {
		v.performClick();
		// Runs the main-looper work that the click posted, such as the handlers of dialog buttons.
		shadowOf(getMainLooper()).idle();
	}

	private AlertDialog dialog() {
		// Returns the dialog shown most recently, so each call after a click refers to the dialog
		// that click opened.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void startShowsStoredVideosWithTheirThumbnails() throws Exception {
		File a = Host.file(sd, "a.mp4");
		File b = Host.file(sd, "b.avi");
		store(a, b);
		start();
		// Drawn as the start command draws it: the grid decodes each cached thumbnail.
		View decor = browser.getWindow().getDecorView();
		// Drawing the whole window makes the grid bind its cells, which loads each cached
		// thumbnail; NATIVE graphics mode gives real bitmaps for this.
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		assertEquals(View.VISIBLE, grid().getVisibility());
		assertEquals(View.GONE, view(R.id.browser_tip_iv).getVisibility());
		assertEquals(2, grid().getAdapter().getCount());
		assertEquals("a.mp4", cellName(0));
		// The thumbnail is cached as the file name plus ".jpg" under CXVideo/thumbnail in the
		// storage root.
		assertTrue(new File(sd, "CXVideo/thumbnail/a.mp4.jpg").exists());
		View cell = grid().getAdapter().getView(1, null, grid());
		BitmapDrawable icon = (BitmapDrawable) cell.findViewById(R.id.browser_list_iv).getBackground();
		assertEquals("the cell shows the frame, not the type icon", 64, icon.getBitmap().getWidth());
	}

	@Test
	public void thumbnailMessageReachesOnlyItsOwnItemsCell() throws Exception {
		store(Host.file(sd, "a.mp4"), Host.file(sd, "b.mp4"));
		start();
		VideoAdapter adapter = (VideoAdapter) grid().getAdapter();
		VideoInfo a = (VideoInfo) adapter.getItem(0), b = (VideoInfo) adapter.getItem(1);
		View cell = adapter.getView(1, null, grid());
		ImageView icon = cell.findViewById(R.id.browser_list_iv);
		// Queues the thumbnail for b at position 1 while the cell still shows b.
		adapter.getThumb(b, icon, 1);
		// Before the message runs, the cell is recycled for a and the list shrinks to a alone.
		adapter.getView(0, cell, grid());
		// noti replaces the adapter's items with a alone, so position 1 no longer exists.
		adapter.noti(new ArrayList<VideoInfo>(Arrays.asList(a)));
		shadowOf(getMainLooper()).idle();
		// The stale message for b must leave the recycled cell untouched, so its image stays
		// empty.
		assertNull(icon.getDrawable());
		adapter.getThumb(a, icon, 0);
		shadowOf(getMainLooper()).idle();
		assertSame(a.mBitmap, ((BitmapDrawable) icon.getDrawable()).getBitmap());
	}

	@Test
	public void startWithNoVideosShowsTheTipAndToast() {
		start();
		assertEquals(View.VISIBLE, view(R.id.browser_tip_iv).getVisibility());
		assertEquals(View.GONE, grid().getVisibility());
		assertEquals("Click the search image to scan or refresh Videos!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noStorageShowsDialogWhoseOkCloses() {
		// With storage removed, the browser shows the no-storage dialog instead of loading.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
		assertEquals(browser.getString(R.string.browser_nosd), shadowOf(dialog()).getTitle());
		click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(browser.isFinishing());
	}

	@Test
	public void noStorageBackAfterTheDialogClosesTheScreen() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
		// The dialog is cancelled, not confirmed, so only the Back key that follows can close the
		// screen.
		dialog().cancel();
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(browser.isFinishing());
	}

	@Test
	public void scanFindsVideosInSubFoldersAndSavesThem() throws Exception {
		Host.file(sd, "Movies/a.mp4");
		Host.file(sd, "Movies/Trip/b.MKV");
		Host.file(sd, "notes.txt");
		start();
		view(R.id.browser_search_layout).performClick();
		assertEquals(View.VISIBLE, view(R.id.browser_scan_layout).getVisibility());
		Host.settle(() -> view(R.id.browser_scan_layout).getVisibility() == View.GONE);
		assertEquals(2, grid().getAdapter().getCount());
		assertEquals(2, prefs.getArrayPreference("allMediaList").size());
		assertTrue(Arrays.asList("sd", "Movies", "Trip", "CXVideo", "thumbnail")
				.contains(((TextView) view(R.id.browser_scaning_tv)).getText().toString()));
		assertTrue(new File(sd, "CXVideo/thumbnail/b.MKV.jpg").exists());
	}

	@Test
	public void scanWalksOnlyTheChosenScanFolder() throws Exception {
		Host.file(sd, "Movies/a.mp4");
		Host.file(sd, "b.mp4");
		prefs.savePreference(StaticInfos.SCAN_PATH, new File(sd, "Movies").getAbsolutePath());
		start();
		view(R.id.browser_search_layout).performClick();
		Host.settle(() -> view(R.id.browser_scan_layout).getVisibility() == View.GONE);
		assertEquals(Arrays.asList(new File(sd, "Movies/a.mp4").getAbsolutePath()),
				prefs.getArrayPreference("allMediaList"));
	}

	@Test
	public void sortOrdersSavesAndPreselectsTheChoice() throws Exception {
		File big = Host.file(sd, "a.mp4");
		// a gets 4096 zero bytes so that it is larger than b.
		java.nio.file.Files.write(big.toPath(), new byte[4096]);
		File small = Host.file(sd, "b.mp4");
		store(big, small);
		start();
		view(R.id.browser_scan_iv).performClick();
		// Before any sort has been chosen, no item is checked.
		assertEquals(-1, dialog().getListView().getCheckedItemPosition());
		// Item 1 orders by size, smallest first, so the 4096-byte a moves behind b.
		shadowOf(dialog()).clickOnItem(1);
		Host.settle(() -> "b.mp4".equals(cellName(0)));
		assertEquals(small.getAbsolutePath(), prefs.getArrayPreference("allMediaList").get(0));
		view(R.id.browser_scan_iv).performClick();
		// The saved choice is preselected the next time the dialog opens.
		assertEquals(1, dialog().getListView().getCheckedItemPosition());
	}

	@Test
	public void clearEmptiesTheListForGood() throws Exception {
		store(Host.file(sd, "a.mp4"));
		start();
		view(R.id.browser_clear_layout).performClick();
		assertEquals(View.VISIBLE, view(R.id.browser_tip_iv).getVisibility());
		assertTrue(prefs.getArrayPreference("allMediaList").isEmpty());
		// A sort after clearing must not bring the cleared videos back.
		view(R.id.browser_scan_iv).performClick();
		// Any sort will do; the point is that the list stays empty.
		shadowOf(dialog()).clickOnItem(0);
		Host.settle(() -> !browser.mDialog.isShowing());
		assertTrue(prefs.getArrayPreference("allMediaList").isEmpty());
		assertEquals(View.VISIBLE, view(R.id.browser_tip_iv).getVisibility());
	}

	@Test
	public void supportDialogOpensStoreAndMoreApps() {
		start();
		view(R.id.browser_supply_layout).performClick();
		// The positive button starts the store intent checked on the next line.
		click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Intent rate = shadowOf(browser).getNextStartedActivity();
		assertEquals("market://details?id=com.FenriLin", rate.getDataString());
		view(R.id.browser_supply_layout).performClick();
		click(dialog().getButton(DialogInterface.BUTTON_NEUTRAL));
		assertEquals("http://moreapps.example", shadowOf(browser).getNextStartedActivity().getDataString());
		view(R.id.browser_supply_layout).performClick();
		click(dialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		// The negative button only closes the dialog and starts nothing.
		assertFalse(dialog().isShowing());
		assertEquals(null, shadowOf(browser).getNextStartedActivity());
	}

	@Test
	public void endClosesTheScreen() {
		start();
		view(R.id.browser_end_layout).performClick();
		assertTrue(browser.isFinishing());
	}

	private View menuScroller() {
		// The first child of the content view is the scroll view that holds the menu beside the
		// main view.
		return ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A second passes and a frame is drawn, which moves the menu's scroll. */
	private void frame() {
		// One second lets the smooth scroll finish, and computeScroll applies its last step.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		menuScroller().computeScroll();
	}

	private void key(int code) {
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frame();
	}

	@Test
	public void sideMenuOpensAndClosesByKeysAndBackground() {
		start();
		View bg = view(R.id.browser_menu_bg);
		View scroller = menuScroller();
		int closedAt = scroller.getScrollX();
		// A positive scroll means the menu to the left is scrolled out of view.
		assertTrue("the menu starts out of sight", closedAt > 0);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(View.VISIBLE, bg.getVisibility());
		// A scroll of 0 shows the menu.
		assertEquals(0, scroller.getScrollX());
		bg.performClick();
		frame();
		assertEquals(View.GONE, bg.getVisibility());
		assertEquals(closedAt, scroller.getScrollX());
		key(KeyEvent.KEYCODE_MENU);
		assertEquals(View.VISIBLE, bg.getVisibility());
		key(KeyEvent.KEYCODE_MENU);
		assertEquals(View.GONE, bg.getVisibility());
		// Back opens the menu instead of finishing the screen.
		assertFalse("Back never closes the screen", browser.isFinishing());
	}

	@Test
	public void keysDoNothingDuringAScan() {
		start();
		view(R.id.browser_search_layout).performClick();
		// Only the key-down event is sent, while the scan is still running.
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(View.GONE, view(R.id.browser_menu_bg).getVisibility());
	}

	@Test
	public void tapOpensThePlayerWithTheGridAsPlaylist() throws Exception {
		File a = Host.file(sd, "a.mp4");
		File gone = Host.file(sd, "gone.mp4");
		store(a, gone);
		start();
		grid().performItemClick(null, 0, 0);
		Intent play = shadowOf(browser).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(a.getAbsolutePath(), play.getData().getPath());
		// Every grid item becomes the playlist, including one whose file is later deleted.
		assertEquals(2, StaticInfos.playLists.size());
		gone.delete();
		// The file is deleted after start, so the tap gives the no-file toast and starts no
		// player.
		grid().performItemClick(null, 1, 1);
		assertEquals(browser.getString(R.string.nofile), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(browser).getNextStartedActivity());
	}

	private void longPress(int position) {
		// Calls the listener directly, with a null view.
		grid().getOnItemLongClickListener().onItemLongClick(grid(), null, position, position);
	}

	@Test
	public void longPressDeletesFromListAndWithTheBoxFromDisk() throws Exception {
		File a = Host.file(sd, "a.mp4");
		File b = Host.file(sd, "b.mp4");
		store(a, b);
		start();
		longPress(0);
		// The menu items in order: 0 opens, 1 deletes and 2 shows details.
		assertArrayEquals(new CharSequence[] {"Open", "Delete", "Details"}, shadowOf(dialog()).getItems());
		shadowOf(dialog()).clickOnItem(1);
		((CheckBox) dialog().findViewById(R.id.checkBox)).setChecked(true);
		click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Host.settle(() -> grid().getAdapter().getCount() == 1);
		assertFalse(a.exists());
		// The saved list is rewritten without the deleted item.
		assertEquals(Arrays.asList(b.getAbsolutePath()), prefs.getArrayPreference("allMediaList"));
		longPress(0);
		shadowOf(dialog()).clickOnItem(1);
		click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Host.settle(() -> grid().getAdapter().getCount() == 0);
		assertTrue("without the box the file stays", b.exists());
	}

	@Test
	public void longPressDetailsShowTheFileOrTheNoFileToast() throws Exception {
		File a = Host.file(sd, "a.mp4");
		// gone.mp4 is never created, so its details give the no-file toast.
		store(a, new File(sd, "gone.mp4"));
		start();
		longPress(0);
		shadowOf(dialog()).clickOnItem(2);
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("a.mp4"));
		longPress(1);
		shadowOf(dialog()).clickOnItem(2);
		assertEquals(browser.getString(R.string.nofile), ShadowToast.getTextOfLatestToast());
		longPress(0);
		shadowOf(dialog()).clickOnItem(0);
		// Open starts the player on the item's own path.
		assertEquals(a.getAbsolutePath(), shadowOf(browser).getNextStartedActivity().getData().getPath());
	}
}
