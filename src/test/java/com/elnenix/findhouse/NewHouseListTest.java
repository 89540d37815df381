/*
 * Robolectric tests drive the new-house list, its condition screen and the category menu against
 * network answers controlled through DeviceHost. They check row contents, paging through the
 * footer, reset, retry after failures, and how chosen conditions become the list's search
 * parameters. Statics in AppGlobals and AppState are cleared around every test, so each test
 * starts as if in a new process. openList and tapFooter block until an asynchronous load settles,
 * so the assertions after them read finished state. conditions() replays the start-for-result
 * round trip by hand, passing the condition screen's result into the list's onActivityResult.
 */
package com.elnenix.findhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.elnenix.DeviceHost;
import com.elnenix.R;
import com.elnenix.Util.AppGlobals;
import com.elnenix.Util.AppState;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewHouseListTest {

	/**
	 * TAGS and COLOURS run in parallel: index i gives the state tag and text colour expected for
	 * the i-th entry of the rows array in the first test.
	 */
	static final String[] TAGS = { "[在售]", "[待售]", "[售完]", "[尾盘]", "[打折]" };
	static final int[] COLOURS = { Color.rgb(6, 172, 10), Color.rgb(237, 172, 15), Color.RED, Color.rgb(181, 91, 136),
			Color.rgb(29, 163, 243) };

	/** A fresh process: the statics the screens keep between visits start (and are left) empty. */
	@Before
	@After
	public void freshProcess() {
		// The adapter and page number survive between visits in these statics, so they must be
		// cleared for openList to build page 1 from scratch.
		AppGlobals.newHouseSearchAdapter = null;
		AppGlobals.newHouseSearchPage = 1;
		// The chained assignment zeroes all five condition indexes. Index 0 is the first choice of
		// each selector, which the price test shows as "不限".
		AppState.priceIndex = AppState.districtIndex = AppState.propertyTypeIndex = AppState.keyTypeIndex = AppState.saleStateIndex = 0;
		AppState.keyword = null;
	}

	static NewHouseList openList() throws InterruptedException {
		NewHouseList list = Robolectric.buildActivity(NewHouseList.class).setup().get();
		// A visible listView is taken as the end of the first load. Returning earlier would let
		// callers read adapter counts while the list is still empty.
		DeviceHost.waitFor(() -> list.listView.getVisibility() == View.VISIBLE);
		return list;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static Map<String, String> params(String... pairs) {
		Map<String, String> map = new HashMap<String, String>();
		// Arguments are read as alternating key and value. An odd count throws at pairs[i + 1],
		// and a repeated key keeps its last value.
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	private static void tapFooter(NewHouseList list) throws InterruptedException {
		list.footerView.performClick();
		// The wait ends on any of three outcomes: the loading flag cleared, the footer hidden
		// because data ran out, or the failure view shown. Callers then assert which of them
		// happened.
		DeviceHost.waitFor(() -> !list.loadingMore || list.footerView.getVisibility() == View.GONE
				|| list.loadFailedView.getVisibility() == View.VISIBLE);
	}

	@Test
	public void listShowsRowsPagesToTheEndAndResetReloads() throws Exception {
		DeviceHost.wifiOn();
		NewHouseList list = openList();
		// The first page holds 10 rows.
		assertEquals(10, list.adapter.getCount());
		View row = list.adapter.getView(0, null, list.listView);
		assertEquals("翠湖花园", text(row, R.id.propertyName));
		assertEquals("东城区翠湖路18号", text(row, R.id.propertyAddr));
		assertEquals("12800元/平米", text(row, R.id.price));
		assertEquals("暂无价格", text(list.adapter.getView(2, null, list.listView), R.id.price));
		// Row 1 is skipped; the five chosen rows carry the five states in the same order as TAGS.
		int[] rows = { 0, 2, 3, 4, 5 }; // 1001, 1003, 1004, 1005, 1006
		for (int i = 0; i < rows.length; i++) {
			TextView state = (TextView) list.adapter.getView(rows[i], null, list.listView).findViewById(R.id.propertyStatename);
			assertEquals(TAGS[i], state.getText().toString());
			assertEquals(COLOURS[i], state.getCurrentTextColor());
		}

		tapFooter(list);
		// Pages accumulate: 10, then 20, then 24 after a short page of 4. The third tap fetches
		// nothing, so a toast appears, the footer goes away and the count stays 24.
		assertEquals(20, list.adapter.getCount());
		tapFooter(list);
		assertEquals(24, list.adapter.getCount());
		tapFooter(list);
		assertEquals("已无更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, list.footerView.getVisibility());
		assertEquals(24, list.adapter.getCount());

		// Reset must return to page 1. That means the footer and its message reappear, the loading
		// layout hides, and only currentPage=1 remains in searchParams.
		list.resetButton.performClick();
		DeviceHost.waitFor(() -> list.listView.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.progressBar.getVisibility());
		assertEquals(View.VISIBLE, list.footerView.getVisibility());
		assertEquals(View.VISIBLE, list.footerMessage.getVisibility());
		assertEquals(View.GONE, list.loadingLayout.getVisibility());
		assertEquals(10, list.adapter.getCount());
		assertEquals("{currentPage=1}", list.searchParams.toString());
	}

	@Test
	public void retryReloadsAfterAFailedFirstPageAndAFailedNextPage() throws Exception {
		// WiFi is not switched on before the build, so the first load fails and the test waits for
		// the failure view instead of the list.
		NewHouseList list = Robolectric.buildActivity(NewHouseList.class).setup().get();
		DeviceHost.waitFor(() -> list.loadFailedView.getVisibility() == View.VISIBLE);
		DeviceHost.wifiOn();
		list.loadFailedView.performClick();
		DeviceHost.waitFor(() -> list.listView.getVisibility() == View.VISIBLE);
		assertEquals(10, list.adapter.getCount());

		// The page-2 load fails here. The retry must request page 2 and not page 1, so the count
		// grows to 20 instead of falling back to 10.
		DeviceHost.wifiOff();
		tapFooter(list);
		assertEquals(View.VISIBLE, list.loadFailedView.getVisibility());
		DeviceHost.wifiOn();
		list.loadFailedView.performClick();
		DeviceHost.waitFor(() -> list.listView.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.progressBar.getVisibility());
		assertEquals(20, list.adapter.getCount());
	}

	@Test
	public void loadsWhileDataConnectsOrAnsweredWithAnErrorPageShowTheRetryText() throws Exception {
		// While mobile data is still connecting, the first load ends on the retry text.
		DeviceHost.mobileData(TelephonyManager.DATA_CONNECTING);
		NewHouseList list = Robolectric.buildActivity(NewHouseList.class).setup().get();
		DeviceHost.waitFor(() -> list.loadFailedView.getVisibility() == View.VISIBLE);
		DeviceHost.mobileData(TelephonyManager.DATA_CONNECTED);
		// The failure view and spinner are handed over with an error-page answer, so one retry is
		// expected to end on the retry text again. The click below is the retry that loads.
		DeviceHost.retryFails(DeviceHost.portalBusy(), list.loadFailedView, list.progressBar);
		list.loadFailedView.performClick();
		DeviceHost.waitFor(() -> list.listView.getVisibility() == View.VISIBLE);
		assertEquals(10, list.adapter.getCount());
	}

	@Test
	public void aListOpenedAgainLoadsItsOwnFirstPage() throws Exception {
		DeviceHost.wifiOn();
		// The first list advances to page 2. The second list opened afterwards must load its own
		// 10-row page 1 and must not reuse that paging state.
		tapFooter(openList());
		NewHouseList again = openList();
		assertEquals(10, again.adapter.getCount());
		assertEquals("1", again.searchParams.get("currentPage"));
	}

	@Test
	public void aRowWithoutStateLogoOrPriceStillShows() throws Exception {
		DeviceHost.wifiOn();
		// The canned answer lasts only while the try block runs. It holds one entry with just an
		// id and a name, so state, logo and price are all absent and the price falls back to
		// "暂无价格".
		try (AutoCloseable sparse = DeviceHost.portalAnswers(
				"{\"propertyList\":[{\"propertyid\":1001,\"propertyName\":\"翠湖花园\"}]}")) {
			NewHouseList list = openList();
			View row = list.adapter.getView(0, null, list.listView);
			assertEquals("翠湖花园", text(row, R.id.propertyName));
			assertEquals("暂无价格", text(row, R.id.price));
		}
	}

	@Test
	public void priceBarSnapsToItsTenLevels() {
		NewHouseConditionExact page = Robolectric.buildActivity(NewHouseConditionExact.class).setup().get();
		String[] texts = { "不限", "8000元以下", "8000-10000元", "10000-12000元", "12000-14000元", "14000-16000元",
				"16000-18000元", "18000-20000元", "20000-30000元", "30000元以上" };
		String[] bounds = { null, "0", "8000", "10000", "12000", "14000", "16000", "18000", "20000", "30000", "999999" };
		// The bar snaps down to whole hundreds. For example, 457 becomes 400, which is level 4:
		// "12000-14000元" with minPrice "12000" and maxPrice bounds[5] = "14000".
		for (int level = 9; level >= 0; level--) {
			page.priceSeekBar.setProgress(level * 100 + 57);
			assertEquals(level * 100, page.priceSeekBar.getProgress());
			assertEquals(texts[level], page.priceRangeText.getText().toString());
			assertEquals(bounds[level], page.minPrice);
			// bounds has one more entry than texts, so level + 1 stays in range at level 9, whose
			// upper bound is "999999". Level 0 leaves both bounds null.
			assertEquals(level == 0 ? null : bounds[level + 1], page.maxPrice);
		}
	}

	/** Opens the conditions from the list, lets set choose, and hands the result back as the app does. */
	private static NewHouseConditionExact conditions(NewHouseList list, java.util.function.Consumer<NewHouseConditionExact> set,
			boolean submit) {
		list.conditionLayout.performClick();
		// The request code is not checked. The result is delivered with code 0 straight to
		// onActivityResult, after the condition screen is built from the very intent the list
		// started.
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		NewHouseConditionExact page = Robolectric.buildActivity(NewHouseConditionExact.class, intent).setup().get();
		set.accept(page);
		(submit ? page.submitButton : page.backButton).performClick();
		list.onActivityResult(0, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		return page;
	}

	@Test
	public void conditionsBecomeSearchParametersAndAreKeptForTheNextVisit() throws Exception {
		DeviceHost.wifiOn();
		NewHouseList list = openList();
		conditions(list, page -> {
			// Progress 400 is level 4, so this sends priceBegin 12000 and priceEnd 14000.
			page.priceSeekBar.setProgress(400);
			page.districtSpinner.setSelection(1);
			page.propertyTypeSpinner.setSelection(1);
			page.quickSpinner.setSelection(1);
			page.keyTypeSpinner.setSelection(1);
			page.buildEditText.setText("东城置业");
		}, true);
		DeviceHost.waitFor(() -> list.listView.getVisibility() == View.VISIBLE);
		// keyTypeSpinner choice 1 (shown as "开发商" later) turns into keywordsIn "chName", and
		// quickSpinner choice 1 turns into propertyState.
		Map<String, String> sent = params("currentPage", "1", "priceBegin", "12000", "priceEnd", "14000", "districtName",
				"东城区", "propertyType", "住宅", "propertyState", "在售楼盘", "keywordsIn", "chName", "keywords", "东城置业");
		assertEquals(sent, list.searchParams);
		assertEquals(1, list.adapter.getCount());
		assertEquals("翠湖花园", text(list.adapter.getView(0, null, list.listView), R.id.propertyName));
		// With only one match, a single footer tap reaches the end and hides the footer. The list
		// has still advanced currentPage to 2, so the expected map follows it.
		tapFooter(list);
		assertEquals(View.GONE, list.footerView.getVisibility());
		sent.put("currentPage", "2");

		// the next visit shows the last choices; back returns "kong" and changes nothing
		NewHouseConditionExact again = conditions(list, page -> {
		}, false);
		// The condition screen reopens with the previous choices, restored from AppState, before
		// anything is touched.
		assertEquals("12000-14000元", again.priceRangeText.getText().toString());
		assertEquals("东城区", again.districtSpinner.getSelectedItem());
		assertEquals("住宅", again.propertyTypeSpinner.getSelectedItem());
		assertEquals("在售楼盘", again.quickSpinner.getSelectedItem());
		assertEquals("开发商", again.keyTypeSpinner.getSelectedItem());
		assertEquals("东城置业", again.buildEditText.getText().toString());
		assertEquals("kong", shadowOf(again).getResultIntent().getStringExtra("flag"));
		assertEquals(View.VISIBLE, list.listView.getVisibility());
		assertEquals(View.GONE, list.progressBar.getVisibility());
		// Because back answers "kong", the list neither reloads nor resets its parameters.
		assertEquals(sent, list.searchParams);

		// 不限 leaves a filter out, and the new search starts from page 1 after the end of data
		conditions(list, page -> {
			// Each "不限" choice, at progress 0 or selection 0, and the empty keyword drop out of
			// the parameters. keyTypeSpinner is left alone, but with no keyword, keywordsIn is
			// dropped too.
			page.priceSeekBar.setProgress(0);
			page.districtSpinner.setSelection(4);
			page.propertyTypeSpinner.setSelection(0);
			page.quickSpinner.setSelection(0);
			page.buildEditText.setText("");
		}, true);
		DeviceHost.waitFor(() -> list.listView.getVisibility() == View.VISIBLE);
		// currentPage starts again at 1 even though the previous search had ended on page 2.
		assertEquals(params("currentPage", "1", "districtName", "北山区"), list.searchParams);
		assertEquals(6, list.adapter.getCount());

		// a search without matches stops the spinner
		conditions(list, page -> page.priceSeekBar.setProgress(400), true);
		// Only the price is changed, so the district kept from the last visit is still sent. No
		// row matches, which ends in the end-of-data toast with the spinner stopped.
		DeviceHost.waitFor(() -> list.progressBar.getVisibility() == View.GONE);
		assertEquals("已无更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(params("currentPage", "1", "priceBegin", "12000", "priceEnd", "14000", "districtName", "北山区"),
				list.searchParams);
	}

	@Test
	public void categoryMenuFirstRowOpensTheList() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), NewHouseMain.class);
		NewHouseMain menu = Robolectric.buildActivity(NewHouseMain.class, start).setup().get();
		// The menu has seven entries. populateItems creates the row views so that getChildAt
		// returns them.
		assertEquals(7, menu.getListAdapter().getCount());
		shadowOf(menu.getListView()).populateItems();
		assertEquals("新房出租", text(menu.getListView().getChildAt(0), R.id.title_find_house_main));
		menu.getListView().performItemClick(menu.getListView().getChildAt(1), 1, 1);
		// Tapping the second entry starts nothing; only the first one opens NewHouseList, and the
		// menu stays open afterwards.
		assertNull(shadowOf(menu).getNextStartedActivity());
		menu.getListView().performItemClick(menu.getListView().getChildAt(0), 0, 0);
		assertEquals(NewHouseList.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertFalse(menu.isFinishing());
	}
}
