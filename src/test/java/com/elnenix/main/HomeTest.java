/*
 * Robolectric tests of the home screen: its three report tabs and their lists, the report detail,
 * the one-time update check, the shortcut buttons, the exit dialog, the offline dialog and the
 * retry after a failed load. Each test sets the network through DeviceHost, builds a fresh screen
 * with home(), and polls with DeviceHost.waitFor until background loads have landed before
 * asserting on views. The dialog helpers read Robolectric's latest AlertDialog and idle the main
 * looper after a click so the button's work has run. freshProcess resets the statics the app keeps
 * between screens, so tests do not see each other's state.
 */
package com.elnenix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.DeviceHost;
import com.elnenix.R;
import com.elnenix.Util.AppGlobals;
import com.elnenix.Util.AppState;
import com.elnenix.Util.MyTextView;
import com.elnenix.exhibition.ExhibitionMain;
import com.elnenix.findhouse.NewHouseList;
import com.elnenix.main_tab.TabMain;
import com.elnenix.more.AboutActivity;
import com.elnenix.news.FavoriteMain;
import com.elnenix.news.NewsMain;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The DeviceHost shadows replace the tab host classes, so tests can build TabMain and read the
 * activity its local activity manager shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceHost.TabHostShadow.class, DeviceHost.TabSpecShadow.class,
		DeviceHost.TabActivityShadow.class, DeviceHost.LocalActivityManagerShadow.class })
public class HomeTest {

	@Before
	public void freshProcess() {
		// The app keeps these in statics for the life of its process.
		AppState.updateChecked = 1;
		// With the flag at 1, only a test that sets it to 0 sees the update dialog. Clearing the
		// three cached report adapters makes the first screen of each test load its reports again
		// rather than reuse a list from an earlier test.
		AppGlobals.firstReportAdapter = AppGlobals.secondReportAdapter = AppGlobals.thirdReportAdapter = null;
	}

	private static HZFCMainActivity home() {
		// setup() runs create, start and resume, so any load the screen begins on creation is
		// already under way when this returns.
		return Robolectric.buildActivity(HZFCMainActivity.class).setup().get();
	}

	private static void waitForList(HZFCMainActivity home, int rows) throws InterruptedException {
		// Polls until the adapter exists and holds exactly the expected count, 12 for the weekly
		// tab and 3 for the other two, so a list left over from the previous tab cannot pass; the
		// list must then also be visible.
		DeviceHost.waitFor(() -> home.reportList.getAdapter() != null
				&& home.reportList.getAdapter().getCount() == rows);
		assertEquals(View.VISIBLE, home.reportList.getVisibility());
	}

	private static String rowTitle(ListView list, int position) {
		// Inflates a fresh row from the adapter with no view to reuse, so any position can be read
		// whether or not the list has laid it out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.baobiao_title)).getText().toString();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// The button's listener may post work such as dismissing the dialog or starting an
		// activity; idling the main looper runs that work before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog latestDialog() {
		// Null until a dialog has been shown since the last ShadowAlertDialog.reset().
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The detail's report rows: what follows the title, source/date, id and content views. */
	private static MyTextView[] reportRows(BaobiaoDetail detail) throws InterruptedException {
		// Waiting for the scroll view to show means the detail has built its rows before they are
		// counted.
		DeviceHost.waitFor(() -> detail.scrollView.getVisibility() == View.VISIBLE);
		LinearLayout layout = (LinearLayout) detail.findViewById(R.id.contentlayout);
		// The first four children are the fixed views, so a report with three headings and three
		// bodies gives 10 children and 6 rows.
		MyTextView[] rows = new MyTextView[layout.getChildCount() - 4];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = (MyTextView) layout.getChildAt(i + 4);
		}
		return rows;
	}

	/**
	 * Heading rows are drawn at 29 and body rows at the default 27. (Their fake-bold flag cannot be
	 * read here: Robolectric's Paint drops it.)
	 */
	private static boolean heading(MyTextView row) {
		// An exact float comparison is enough because 29 and 27 are whole values that a float
		// holds exactly.
		return row.getTextSize() == 29f;
	}

	@Test
	public void reportTabsListTheirReportsAndARowOpensItsDetail() throws Exception {
		DeviceHost.wifiOn();
		HZFCMainActivity home = home();
		waitForList(home, 12);
		assertEquals("2024年第21周全市楼市成交周报", rowTitle(home.reportList, 0));
		// The second and third tabs list 3 reports each, and returning to the first tab waits for
		// its 12 rows again.
		home.findViewById(R.id.baobiao2).performClick();
		waitForList(home, 3);
		assertEquals("2024年4月全市楼市月报", rowTitle(home.reportList, 0));
		home.findViewById(R.id.baobiao3).performClick();
		waitForList(home, 3);
		assertEquals("2024年5月土地市场报告", rowTitle(home.reportList, 0));
		home.findViewById(R.id.baobiao1).performClick();
		waitForList(home, 12);

		// Row 1 is the second weekly report; its click starts BaobiaoDetail, which is then built
		// from that same intent so the extras reach it.
		shadowOf(home.reportList).performItemClick(1);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(BaobiaoDetail.class.getName(), next.getComponent().getClassName());
		BaobiaoDetail detail = Robolectric.buildActivity(BaobiaoDetail.class, next).setup().get();
		MyTextView[] rows = reportRows(detail);
		assertEquals("2024年第20周全市楼市成交周报", detail.titleView.getText().toString());
		assertEquals("2024-05-13", detail.timeView.getText().toString());
		// The six rows alternate: indices 0, 2 and 4 are headings at 29, and the others are bodies
		// at 27.
		assertEquals(6, rows.length);
		assertEquals("一、新房成交", rows[0].getText().toString());
		assertTrue(heading(rows[0]));
		// A body row carries a seven-space indent and two spaces after each comma.
		assertEquals("       本周全市新建商品住宅成交1090套,  成交面积10.4万平方米,  南湖区成交量居首。",
				rows[1].getText().toString());
		assertFalse(heading(rows[1]));
		assertEquals("三、后市展望", rows[4].getText().toString());
		// The end mark sits on its own indented line, appended to row 5, the third body.
		assertEquals("       预计下周成交量保持平稳,  购房者可关注西城区新开楼盘。\n      (完)",
				rows[5].getText().toString());
	}

	@Test
	public void aHomeScreenShownAgainListsTheReportsItLoads() throws Exception {
		DeviceHost.wifiOn();
		waitForList(home(), 12);
		// portalAnswers makes the portal return this one-report list until it is closed. The
		// second screen shows 1 row, so a new home screen reloads rather than keeping the first
		// screen's 12.
		try (AutoCloseable newer = DeviceHost.portalAnswers("{\"quotationList\":[{\"date\":\"2024-06-03\","
				+ "\"title\":\"2024年第23周全市楼市成交周报\",\"content\":\"<b>导读</b><br />本周成交平稳。\"}]}")) {
			HZFCMainActivity again = home();
			waitForList(again, 1);
			assertEquals("2024年第23周全市楼市成交周报", rowTitle(again.reportList, 0));
		}
	}

	@Test
	public void updateCheckRunsOnTheFirstCreationOnly() throws Exception {
		DeviceHost.wifiOn();
		// Setting the flag to 0 makes this creation run the update check, which ends in a dialog
		// with the update title; the wait matches that title because another dialog could be the
		// latest.
		AppState.updateChecked = 0;
		HZFCMainActivity first = home();
		String title = first.getString(R.string.soft_update_title);
		DeviceHost.waitFor(() -> latestDialog() != null && title.equals(shadowOf(latestDialog()).getTitle()));
		AlertDialog update = latestDialog();
		waitForList(first, 12);
		HZFCMainActivity second = home();
		waitForList(second, 12);
		// Twenty-five rounds of idling with 20 ms sleeps give a second check about half a second
		// to post a dialog. Because the latest dialog is still the same object, the second
		// creation ran no check.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertSame(update, latestDialog());
	}

	@Test
	public void shortcutsOpenTheirScreens() {
		HZFCMainActivity home = home();
		int[] buttons = { R.id.searcherButtonHot1, R.id.searcherButtonHot3, R.id.searcherButtonHot4,
				R.id.searcher_item_childtitle_sift, R.id.searcher_item_grouptitle_collect };
		Class<?>[] screens = { NewHouseList.class, ExhibitionMain.class, NewsMain.class,
				AboutActivity.class, TabMain.class };
		Intent next = null;
		// Each getNextStartedActivity call takes the intent off the queue, so the next pass sees
		// only the intent from the next click.
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
		// The last intent, from the collect shortcut, opens the tabs with the favourites screen
		// current.
		TabMain tabs = Robolectric.buildActivity(TabMain.class, next).setup().get();
		assertEquals(FavoriteMain.class, tabs.getLocalActivityManager().getCurrentActivity().getClass());

		// This shortcut starts nothing and only shows a toast.
		home.findViewById(R.id.searcherButtonHot2).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("该板块尚未开放，敬请期待", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuClearsFilesAndExitAsksBeforeClosing() throws Exception {
		HZFCMainActivity home = home();
		// The pictures folder under the files directory must survive the cache clearing.
		File folder = new File(home.getFilesDir(), "pictures");
		assertTrue(folder.mkdir());
		DeviceHost.clearCacheKeepsFavourites(home);
		assertTrue(folder.isDirectory());

		// Menu item id 1 raises the exit question, and declining it keeps the screen running.
		home.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals("是否退出本程序", shadowOf(latestDialog()).getMessage());
		click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(home.isFinishing());
		// Resetting the shadow makes the next latestDialog() return the dialog raised by the back
		// key, not the menu's.
		ShadowAlertDialog.reset();
		// The back key raises the same question, and accepting it finishes the screen.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
	}

	@Test
	public void contentSplitsIntoHeadingsAndBodiesAfterTheLead() throws Exception {
		String content = "<b>导读</b><br />摘要<br /><b>一、A B</b><br />正文 一，甲；乙<br />"
				+ "<b>二</b><br />正文二 1/2<br /><b>三</b><br />正文三<br /><b>四</b><br />正文四";
		Intent intent = new Intent().putExtra("title", "报告").putExtra("date", "2024-01-01")
				.putExtra("content", content);
		MyTextView[] rows = reportRows(Robolectric.buildActivity(BaobiaoDetail.class, intent).setup().get());
		String[] expected = { "一、ＡＢ", "       正文一,  甲;  乙", "二", "       正文二1/2", "三",
				"       正文三\n      (完)", "四", "       正文四" };
		assertEquals(expected.length, rows.length);
		for (int i = 0; i < rows.length; i++) {
			assertEquals(expected[i], rows[i].getText().toString());
			assertEquals(i % 2 == 0, heading(rows[i]));
		}
	}

	@Test
	public void offlineOpensTheNetworkDialog() throws Exception {
		// No network is set up, so creation raises the network dialog and starts no load, which
		// leaves the list without an adapter.
		HZFCMainActivity home = home();
		DeviceHost.waitFor(() -> latestDialog() != null);
		assertEquals("网络异常，请检查网络状态", shadowOf(latestDialog()).getMessage());
		assertNull(home.reportList.getAdapter());
		// The positive button starts the wireless settings screen.
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(home).getNextStartedActivity().getAction());

		ShadowAlertDialog.reset();
		// On a second offline screen, the negative button only dismisses the dialog: nothing
		// finishes and nothing is started.
		HZFCMainActivity again = home();
		DeviceHost.waitFor(() -> latestDialog() != null);
		click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(latestDialog().isShowing());
		assertFalse(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void failedLoadShowsRetryTextAndATapLoadsAgain() throws Exception {
		// While mobile data is still connecting, the first load fails: the retry text shows, the
		// progress bar hides and no adapter is set.
		DeviceHost.mobileData(TelephonyManager.DATA_CONNECTING);
		HZFCMainActivity home = home();
		DeviceHost.waitFor(() -> home.errorText.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, home.progressBar.getVisibility());
		assertNull(home.reportList.getAdapter());

		DeviceHost.mobileData(TelephonyManager.DATA_CONNECTED);
		// The tap hides the retry text at once, before the reload finishes with the 12 weekly
		// rows.
		home.errorText.performClick();
		assertEquals(View.GONE, home.errorText.getVisibility());
		waitForList(home, 12);
	}
}
