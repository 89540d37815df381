/*
 * Robolectric tests cover the second-hand screens: SHList with its sale and rent tabs, the sale
 * and rent detail screens, the SHConditionExact filter, the picture viewer and the favourites
 * table. Each test clicks through the UI, answers network requests through DeviceHost, and waits
 * on visible state before asserting, because loads finish asynchronously. The helpers chain
 * screens the way the app does. tapRow captures the intent a row click starts, open checks that
 * intent's target class and builds the activity, and filter replays the round trip to the filter
 * screen and returns the list's query map. favouriteType reads the app's SQLite file directly to
 * see what the favourite buttons store.
 */
package com.elnenix.findhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elnenix.DeviceHost;
import com.elnenix.R;
import com.elnenix.imgview.ImViewArray2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.apache.http.protocol.HttpCoreContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecondHandTest {

	private static SHList openList() throws InterruptedException {
		// WiFi is switched on first so the initial sale load succeeds. A non-null sellAdapter
		// marks that the first sale page has arrived.
		DeviceHost.wifiOn();
		SHList list = Robolectric.buildActivity(SHList.class).setup().get();
		DeviceHost.waitFor(() -> list.sellAdapter != null);
		return list;
	}

	private static SHList openRentTab() throws InterruptedException {
		SHList list = openList();
		// rentAdapter stays null until the rent tab's first load completes, so the wait marks that
		// moment.
		list.findViewById(R.id.chuzu_secondhouse).performClick();
		DeviceHost.waitFor(() -> list.rentAdapter != null);
		return list;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The fields both detail handlers fill, in this order. */
	private static final int[] DETAIL_FIELDS = { R.id.secondHouseDetailid, R.id.title, R.id.district,
			R.id.houseType, R.id.updateDatechushou, R.id.listingPrice, R.id.room, R.id.livingRoom, R.id.kitchen,
			R.id.toilet, R.id.area, R.id.atFloor, R.id.allFloor, R.id.decoration, R.id.chaoxiang, R.id.isCheckOk,
			R.id.brokerage, R.id.brokertel, R.id.clickNum, R.id.schoolDistrict, R.id.agent_name, R.id.agent_tel };

	private static void assertShown(View detail, String... shown) {
		// Values are matched to DETAIL_FIELDS by position. Fewer than 22 values throws
		// ArrayIndexOutOfBounds, and any extra values are ignored.
		for (int i = 0; i < DETAIL_FIELDS.length; i++) {
			assertEquals(shown[i], text(detail, DETAIL_FIELDS[i]));
		}
	}

	/** Taps row {@code position} as the user does and returns the started intent. */
	private static Intent tapRow(SHList list, int position) {
		ListView listView = list.houseListView;
		// A fresh row view is built for the position and clicked with id 0. The intent returned is
		// the latest one the list started.
		View row = listView.getAdapter().getView(position, null, listView);
		listView.performItemClick(row, position, 0);
		return shadowOf(list).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Checking the target class first makes a row that opens the wrong screen fail here,
		// before any build is attempted.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps the first picture of a detail's gallery and shows the viewer it opens. */
	private static ImViewArray2 tapPicture(Activity detail, Gallery gallery)
			throws InterruptedException {
		gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
		ImViewArray2 viewer = open(ImViewArray2.class, shadowOf(detail).getNextStartedActivity());
		// The viewer fills its flipper asynchronously, so the wait on imageview_bg marks that the
		// pictures are in place.
		DeviceHost.waitFor(() -> viewer.findViewById(R.id.imageview_bg).getVisibility() == View.VISIBLE);
		return viewer;
	}

	/** Fills the filter screen SHList opens from 搜索房源, submits it and hands the result back. */
	private static Map<String, String> filter(SHList list, int priceProgress, int areaProgress, int district,
			int rooms, int check, String keyword) {
		// Tapping linear2 starts the filter screen. Its seek bars and spinners are set by index,
		// and submitting must finish the screen.
		list.findViewById(R.id.linear2).performClick();
		Intent asked = shadowOf(list).getNextStartedActivity();
		SHConditionExact exact = open(SHConditionExact.class, asked);
		exact.priceEndSeekBar.setProgress(priceProgress);
		exact.areaEndSeekBar.setProgress(areaProgress);
		exact.districtSpinner.setSelection(district);
		exact.roomNumSpinner.setSelection(rooms);
		exact.isCheckSpinner.setSelection(check);
		exact.buildEditText.setText(keyword);
		exact.findViewById(R.id.submitCond).performClick();
		assertTrue(exact.isFinishing());
		// The result is delivered against the same intent the list started, so the list handles it
		// as the answer to its own request. The caller gets the list's live queryParams map.
		shadowOf(list).receiveResult(asked, shadowOf(exact).getResultCode(), shadowOf(exact).getResultIntent());
		return list.queryParams;
	}

	private static String favouriteType(Activity screen, String id) {
		// The app's database file "house.db3" in the screen's files directory is opened directly.
		// The method returns the type stored for the given _id in housefav2, or null when there is
		// no row. The cursor closes first, then the database in finally, even if the query throws.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(screen.getFilesDir() + "/house.db3", null);
		try (Cursor c = db.rawQuery("select type from housefav2 where _id = ?", new String[] { id })) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}

	@Test
	public void saleRowOpensItsDetail() throws InterruptedException {
		SHList list = openList();
		assertEquals(10, list.sellAdapter.getCount());
		assertEquals(View.GONE, list.galleryProgress.getVisibility());
		// Row 2 is listing 3003. Its intent carries the id and the price text that the detail
		// screen is given.
		Intent intent = tapRow(list, 2);
		assertEquals("3003", intent.getStringExtra("sellHouseid"));
		assertEquals("10556元/平米", intent.getStringExtra("listingPrice"));
		SellSHDetail detail = open(SellSHDetail.class, intent);
		DeviceHost.waitFor(() -> detail.detailLayout.getVisibility() == View.VISIBLE);
		assertShown(detail.detailLayout, "3003", "南湖水岸两房", "南湖区", "住宅", "2024-05-16", "10556元", "2室",
				"1厅", "1厨", "1卫", "72平米", "5层", "11层", "精装修", "朝南", "[已审查]", "诚信置换", "13700003003", "226",
				"南湖第一小学", "中介公司：诚信置换", "联系方式：13700003003");
		assertEquals("76万元", detail.sellPriceText.getText().toString());
		assertTrue(detail.houseDescrText.getText().toString().startsWith("南湖水岸两房，精装修"));
		assertEquals(View.GONE, detail.progressBar.getVisibility());

		// The xxms toggle switches the description between 10 and 5 visible lines.
		detail.findViewById(R.id.xxms).performClick();
		assertEquals(10, detail.houseDescrText.getMaxLines());
		detail.findViewById(R.id.xxms).performClick();
		assertEquals(5, detail.houseDescrText.getMaxLines());

		// The call button builds an ACTION_DIAL intent from the listing's number and does not
		// place the call itself.
		detail.findViewById(R.id.calltel).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13700003003", dial.getDataString());

		assertEquals(2, detail.gallery.getAdapter().getCount());
		ImViewArray2 viewer = tapPicture(detail, detail.gallery);
		// The flipper holds one child per gallery picture, 2 here.
		assertEquals(2, ((ViewFlipper) viewer.findViewById(R.id.imageview_bg)).getChildCount());
	}

	@Test
	public void rentRowOpensItsDetail() throws InterruptedException {
		SHList list = openRentTab();
		assertEquals(10, list.rentAdapter.getCount());
		// Row 1 of the rent tab shows the monthly rent and the "[未审查]" state.
		View row = list.houseListView.getAdapter().getView(1, null, list.houseListView);
		assertEquals("1600/月", text(row, R.id.rentofMonth));
		assertEquals("[未审查]", text(row, R.id.isCheckOKrental));
		Intent intent = tapRow(list, 1);
		assertEquals("4002", intent.getStringExtra("sellHouseid"));
		RentSHDetail detail = open(RentSHDetail.class, intent);
		DeviceHost.waitFor(() -> detail.detailLayout.getVisibility() == View.VISIBLE);
		assertShown(detail.detailLayout, "4002", "锦江公寓单身公寓", "西城区", "公寓", "2024-05-19", "1600元/月", "1室",
				"0厅", "1厨", "1卫", "38平米", "16层", "28层", "简装修", "朝南", "[未审查]", "诚信置换", "13700003003", "121",
				"锦江实验小学", "中介公司：诚信置换", "联系方式：13700003003");
		// The "[未审查]" check state is drawn in red.
		assertEquals(Color.RED, detail.checkStatusText.getCurrentTextColor());
		assertTrue(detail.descriptionText.getText().toString().startsWith("锦江公寓单身公寓，简装修"));
		detail.findViewById(R.id.calltel).performClick();
		assertEquals("tel:13700003003", shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.xxms).performClick();
		assertEquals(10, detail.descriptionText.getMaxLines());
		tapPicture(detail, detail.photoGallery);
	}

	@Test
	public void filterResultBecomesTheQueryOfTheTabThatAsked() throws InterruptedException {
		SHList list = openList();
		SellHouseListAdapter unfiltered = list.sellAdapter;
		// Progress 250 snaps to 200, giving 500000 to 800000. Area 300 gives 70 to 90, district
		// index 3 gives "南湖区", and check index 1 gives isCheckOk 1.
		Map<String, String> query = filter(list, 250, 300, 3, 2, 1, "南湖");
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("priceBegin", "500000");
		expected.put("priceEnd", "800000");
		expected.put("areaBegin", "70");
		expected.put("areaEnd", "90");
		expected.put("districtName", "南湖区");
		expected.put("roomNum", "2");
		expected.put("isCheckOk", "1");
		expected.put("keywords", "南湖");
		// The filtered load replaces the adapter, so waiting for a different instance marks that
		// the load has completed.
		DeviceHost.waitFor(() -> list.sellAdapter != unfiltered);
		expected.put("currentPage", "1");
		assertEquals(expected, query);
		assertEquals(1, list.sellAdapter.getCount());
		assertEquals("3003", text(list.houseListView.getAdapter().getView(0, null, list.houseListView),
				R.id.sellHouseid));

		// Back on the filter screen answers "kong": the list and its query stay as they are.
		list.findViewById(R.id.linear2).performClick();
		Intent asked = shadowOf(list).getNextStartedActivity();
		SHConditionExact exact = open(SHConditionExact.class, asked);
		exact.findViewById(R.id.select_back).performClick();
		assertEquals("kong", shadowOf(exact).getResultIntent().getStringExtra("flag"));
		shadowOf(list).receiveResult(asked, shadowOf(exact).getResultCode(), shadowOf(exact).getResultIntent());
		// assertSame shows that a "kong" answer leaves the query map object itself in place.
		assertSame(query, list.queryParams);

		// On the rent tab: 不限 everywhere is left out, 未审查 is isCheckOk 0, the rental search answers.
		list.findViewById(R.id.chuzu_secondhouse).performClick();
		DeviceHost.waitFor(() -> list.rentAdapter != null);
		RentalListAdapter allRentals = list.rentAdapter;
		// Index 2 of the check spinner maps to isCheckOk 0. The empty keyword is still sent here,
		// unlike on the new-house screen.
		query = filter(list, 0, 0, 0, 0, 2, "");
		DeviceHost.waitFor(() -> list.rentAdapter != allRentals);
		expected.clear();
		expected.put("isCheckOk", "0");
		expected.put("keywords", "");
		expected.put("currentPage", "1");
		assertEquals(expected, query);
		// On the rent tab, the search goes to the rental action instead of the sale search.
		assertTrue(list.searchUrl.endsWith("/rentalHouseSearchAction.action"));
		assertEquals(5, list.rentAdapter.getCount());
	}

	@Test
	public void barsSnapToTheirLevelsAndSetTheirRanges() {
		SHConditionExact exact = Robolectric.buildActivity(SHConditionExact.class).setup().get();
		Object[][] price = { { 150, "50万元以下", "0", "500000" }, { 999, "300-500万元", "3000000", "5000000" },
				{ 1000, "500-1000万元", "5000000", "10000000" }, { 1100, "1000万元以上", "10000000", "9999999999" },
				{ 50, "不限", null, null } };
		for (Object[] level : price) {
			// Progress snaps down to whole hundreds. For example, 150 becomes 100, "50万元以下", 0 to
			// 500000. 1100 is accepted, so the bar's maximum is at least that. 50 snaps to 0,
			// "不限", with both bounds null.
			exact.priceEndSeekBar.setProgress((Integer) level[0]);
			assertEquals((Integer) level[0] / 100 * 100, exact.priceEndSeekBar.getProgress());
			assertEquals(level[1], exact.priceText.getText().toString());
			assertEquals(level[2], exact.minPrice);
			assertEquals(level[3], exact.maxPrice);
		}
		Object[][] area = { { 199, "50平米以下", "0", "50" }, { 450, "90-110平米", "90", "110" },
				{ 999, "300-500平米", "300", "500" }, { 1000, "500平米以上", "500", "999999" }, { 350, "70-90平米", "70", "90" },
				{ 1100, "500平米以上", "500", "999999" }, { 0, "不限", null, null } };
		// The area levels are visited out of order, and 1000 and 1100 both read "500平米以上". This
		// checks that moving back down, such as from 999 to 350, recomputes both bounds.
		for (Object[] level : area) {
			exact.areaEndSeekBar.setProgress((Integer) level[0]);
			assertEquals((Integer) level[0] / 100 * 100, exact.areaEndSeekBar.getProgress());
			assertEquals(level[1], exact.areaText.getText().toString());
			assertEquals(level[2], exact.minArea);
			assertEquals(level[3], exact.maxArea);
		}
	}

	@Test
	public void footerAppendsPagesUntilTheEndAndResetOrFilterStartAtPageOne() throws InterruptedException {
		SHList list = openList();
		// The sale pages hold 10 and then 4 listings. A second footer tap finds no more data,
		// hides the footer and leaves the count at 14.
		list.footerView.performClick();
		DeviceHost.waitFor(() -> list.sellAdapter.getCount() == 14);
		assertEquals(View.VISIBLE, list.messageText.getVisibility());
		assertEquals(View.GONE, list.loadingLayout.getVisibility());
		list.footerView.performClick();
		DeviceHost.waitFor(() -> list.footerView.getVisibility() == View.GONE);
		assertEquals("已无更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(14, list.sellAdapter.getCount());

		SellHouseListAdapter paged = list.sellAdapter;
		// Reset builds a new adapter with page 1 only, 10 rows, and restores the footer with its
		// message.
		list.findViewById(R.id.resetBtn).performClick();
		DeviceHost.waitFor(() -> list.sellAdapter != paged);
		assertEquals(10, list.sellAdapter.getCount());
		assertEquals(View.VISIBLE, list.footerView.getVisibility());
		assertEquals(View.VISIBLE, list.messageText.getVisibility());
		assertEquals(View.GONE, list.loadingLayout.getVisibility());

		list.footerView.performClick();
		DeviceHost.waitFor(() -> list.sellAdapter.getCount() == 14);
		SellHouseListAdapter second = list.sellAdapter;
		// An all-"不限" filter after paging still starts again at page 1, so the count falls from 14
		// back to 10.
		filter(list, 0, 0, 0, 0, 0, "");
		DeviceHost.waitFor(() -> list.sellAdapter != second);
		assertEquals(10, list.sellAdapter.getCount());
	}

	@Test
	public void retryTextReloadsAfterAFailure() throws InterruptedException {
		// With no network the first load ends on errorText, and the gallery spinner is hidden.
		SHList list = Robolectric.buildActivity(SHList.class).setup().get();
		DeviceHost.waitFor(() -> list.errorText.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.galleryProgress.getVisibility());
		DeviceHost.wifiOn();
		list.errorText.performClick();
		// The spinner shows as soon as the retry is clicked, before the load finishes.
		assertEquals(View.VISIBLE, list.galleryProgress.getVisibility());
		DeviceHost.waitFor(() -> list.sellAdapter != null);
		assertEquals(View.GONE, list.errorText.getVisibility());
		assertEquals(View.VISIBLE, list.houseListView.getVisibility());
	}

	/** A failed footer load shows the retry text; the retry appends the next page and stops its spinner. */
	private static void retryNextPage(SHList list) throws InterruptedException {
		DeviceHost.wifiOff();
		list.footerView.performClick();
		// A failed footer load reuses the same errorText the first load uses.
		DeviceHost.waitFor(() -> list.errorText.getVisibility() == View.VISIBLE);
		DeviceHost.wifiOn();
		list.errorText.performClick();
		DeviceHost.waitFor(() -> !list.isPaging);
		assertEquals(View.GONE, list.galleryProgress.getVisibility());
		// The footer counts as one adapter item, so 15 items means 14 listings.
		assertEquals(14, list.houseListView.getAdapter().getCount() - 1); // the footer is the last row
	}

	@Test
	public void retryOfAFailedNextPageAppendsItOnBothTabs() throws InterruptedException {
		retryNextPage(openList());
		// openRentTab goes through openList, so the second call checks the rent tab after its sale
		// tab has loaded.
		retryNextPage(openRentTab());
	}

	/** A retry that meets an error page offers the retry text again; the next one loads. */
	private static void retryTwice(View errorText, View spinner, BooleanSupplier loaded) throws Exception {
		// The click after retryFails is the retry that is expected to load, and loaded is the
		// check that it did.
		DeviceHost.retryFails(DeviceHost.portalBusy(), errorText, spinner);
		errorText.performClick();
		DeviceHost.waitFor(loaded);
	}

	@Test
	public void failedLoadsOfferTheRetryTextWhichLoadsOnceDataConnects() throws Exception {
		Intent saleIntent = new Intent().putExtra("sellHouseid", "3003");
		Intent rentIntent = new Intent().putExtra("sellHouseid", "4002");
		// The canned details carry only an id, so both detail screens end on their retry text
		// instead of showing the layout. WiFi is switched off before the canned answer ends so
		// later loads fail.
		try (AutoCloseable lacking = DeviceHost.portalAnswers("{\"secondHouseDetail\":{\"id\":3003},\"rentalHouseDetail\":{\"id\":4002}}")) {
			DeviceHost.wifiOn();
			SellSHDetail sale = Robolectric.buildActivity(SellSHDetail.class, saleIntent).setup().get();
			RentSHDetail rent = Robolectric.buildActivity(RentSHDetail.class, rentIntent).setup().get();
			DeviceHost.waitFor(() -> sale.errorText.getVisibility() == View.VISIBLE && rent.errorText.getVisibility() == View.VISIBLE);
			assertNotEquals(View.VISIBLE, sale.detailLayout.getVisibility());
			DeviceHost.wifiOff();
		}

		// While mobile data is still connecting, the list and both detail screens fail to load.
		// Once it connects, each is retried twice: first against the error page, then
		// successfully.
		DeviceHost.mobileData(TelephonyManager.DATA_CONNECTING);
		SHList list = Robolectric.buildActivity(SHList.class).setup().get();
		SellSHDetail sale = Robolectric.buildActivity(SellSHDetail.class, saleIntent).setup().get();
		RentSHDetail rent = Robolectric.buildActivity(RentSHDetail.class, rentIntent).setup().get();
		DeviceHost.waitFor(() -> list.errorText.getVisibility() == View.VISIBLE && sale.errorText.getVisibility() == View.VISIBLE
				&& rent.errorText.getVisibility() == View.VISIBLE);
		DeviceHost.mobileData(TelephonyManager.DATA_CONNECTED);
		retryTwice(list.errorText, list.galleryProgress, () -> list.sellAdapter != null);
		retryTwice(sale.errorText, sale.progressBar, () -> sale.detailLayout.getVisibility() == View.VISIBLE);
		retryTwice(rent.errorText, rent.progressBar, () -> rent.detailLayout.getVisibility() == View.VISIBLE);
		assertEquals("南湖水岸两房", text(sale.detailLayout, R.id.title));
		assertEquals("锦江公寓单身公寓", text(rent.detailLayout, R.id.title));
	}

	@Test
	public void entriesThatAreNotListingsShowEmptyRows() throws Exception {
		// Both lists hold a bare number instead of a listing object. Each still yields one row,
		// whose id text is empty.
		try (AutoCloseable odd = DeviceHost.portalAnswers("{\"sellHouseList\":[1],\"rentalHouseList\":[1]}")) {
			SHList list = openRentTab();
			assertEquals(1, list.sellAdapter.getCount());
			assertEquals(1, list.rentAdapter.getCount());
			assertEquals("", text(list.houseListView.getChildAt(0), R.id.sellHouseid2));
		}
	}

	@Test
	public void aSaleLoadOvertakenByTheRentTabLeavesTheRentalsShown() throws Exception {
		DeviceHost.wifiOn();
		AtomicReference<Thread> slowSale = new AtomicReference<Thread>();
		try (AutoCloseable slow = DeviceHost.portal((response, context) -> {
			// Only the first request whose URI contains "secondHouseSearch" is slowed.
			// compareAndSet records that request's thread exactly once, so the test can join it
			// later.
			if (HttpCoreContext.adapt(context).getRequest().getRequestLine().getUri().contains("secondHouseSearch")
					&& slowSale.compareAndSet(null, Thread.currentThread())) {
				// A slow answer, which the app's interrupt does not cut short.
				long end = System.currentTimeMillis() + 1000;
				boolean interrupted = false;
				// Sleeping resumes after each interruption until the full second has passed. The
				// interrupt flag is set again at the end so it is not lost.
				while (System.currentTimeMillis() < end) {
					try {
						Thread.sleep(end - System.currentTimeMillis());
					} catch (InterruptedException e) {
						interrupted = true;
					}
				}
				if (interrupted) {
					Thread.currentThread().interrupt();
				}
			}
		})) {
			SHList list = Robolectric.buildActivity(SHList.class).setup().get();
			// The tab is switched only once the slow sale request has begun, so the sale load is
			// still running when the rentals arrive.
			DeviceHost.waitFor(() -> slowSale.get() != null);
			list.findViewById(R.id.chuzu_secondhouse).performClick();
			DeviceHost.waitFor(() -> list.rentAdapter != null);
			RentalListAdapter rentals = list.rentAdapter;
			// Joining the slow thread lets the sale answer finish. The extra wait then gives its
			// late result a chance to reach the screen before the checks.
			slowSale.get().join();
			DeviceHost.waitFor(() -> true);
			assertSame(rentals, list.rentAdapter);
			// The late sale result must not replace the rentals, fill sellAdapter or show the
			// retry text.
			assertNull(list.sellAdapter);
			assertEquals(View.GONE, list.errorText.getVisibility());
			assertEquals("4001", text(list.houseListView.getAdapter().getView(0, null, list.houseListView), R.id.sellHouseid2));
		}
	}

	@Test
	public void favouriteButtonAddsAndRemovesTheHouse() throws Exception {
		SHList list = openList();
		SellSHDetail sale = open(SellSHDetail.class, tapRow(list, 0));
		// Adding a favourite stores the listing under type "二手出售", and clearing the cache must
		// keep that row.
		sale.favoriteButton.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("二手出售", favouriteType(sale, "3001"));
		DeviceHost.clearCacheKeepsFavourites(sale);
		assertEquals("二手出售", favouriteType(sale, "3001"));
		SellSHDetail again = open(SellSHDetail.class, sale.getIntent());
		// A detail screen reopened for the same listing draws its button with button_favorite.
		assertEquals(R.drawable.button_favorite, shadowOf(again.favoriteButton.getBackground()).getCreatedFromResId());
		// A second click on the same button removes the row and shows "取消收藏".
		sale.favoriteButton.performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertNull(favouriteType(sale, "3001"));

		list.findViewById(R.id.chuzu_secondhouse).performClick();
		DeviceHost.waitFor(() -> list.rentAdapter != null);
		RentSHDetail rent = open(RentSHDetail.class, tapRow(list, 1));
		// On the rent tab, the same button stores type "二手出租" and removes it again on the next
		// click.
		rent.favoriteButton.performClick();
		assertEquals("二手出租", favouriteType(rent, "4002"));
		rent.favoriteButton.performClick();
		assertNull(favouriteType(rent, "4002"));
	}
}
