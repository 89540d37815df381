/*
 * Tests NewHouseDetail end to end under Robolectric. It is opened from a NewHouseList row or by
 * id, and the tests check its fields and placeholders, sale-state colours, description toggle,
 * dialling, trend chart viewers, favourites in house.db3, the picture gallery and its viewer, and
 * the warning shown off Wi-Fi before pictures load. Statics in AppGlobals, AppState and
 * NewHouseDetail are reset around every test. The helpers build screens from intents, wait for
 * detailMain to show, and read favourites straight from the database.
 */
package com.elnenix.findhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elnenix.DeviceHost;
import com.elnenix.R;
import com.elnenix.Util.AppGlobals;
import com.elnenix.Util.AppState;
import com.elnenix.Util.HttpUtil;
import com.elnenix.imgview.ImViewArray;
import com.elnenix.imgview.ImViewQiRiZouShiCbq;
import com.elnenix.imgview.ImViewYueZouShiCbq;
import com.elnenix.imgview.MyGallery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewHouseDetailTest {

	@Before
	@After
	public void freshProcess() {
		// Runs both before and after, so a test that fails half way cannot leave list paging, the
		// current page or the prompt skip set for the next test.
		AppGlobals.newHouseSearchAdapter = null;
		AppGlobals.newHouseSearchPage = 1;
		AppState.currentPage = 0;
		NewHouseDetail.skipNetworkPrompt = false;
	}

	/** Taps the list row at position and opens the detail it starts. */
	private static NewHouseDetail openFromRow(int position) throws InterruptedException {
		NewHouseList list = NewHouseListTest.openList();
		// populateItems lays out the list's rows, so getChildAt(position) is not null when the row
		// is tapped.
		shadowOf(list.listView).populateItems();
		// The position is also passed as the row id; the detail is then built from the intent the
		// list started.
		list.listView.performItemClick(list.listView.getChildAt(position), position, position);
		return open(shadowOf(list).getNextStartedActivity());
	}

	private static NewHouseDetail open(Intent intent) throws InterruptedException {
		NewHouseDetail detail = Robolectric.buildActivity(NewHouseDetail.class, intent).setup().get();
		DeviceHost.waitFor(() -> detail.detailMain.getVisibility() == View.VISIBLE);
		return detail;
	}

	private static boolean cached(android.content.Context context, String url) {
		return context.getFileStreamPath(com.elnenix.Util.FileNameHelper.toFileName(url)).exists();
	}

	private static String text(TextView view) {
		return view.getText().toString();
	}

	/**
	 * Taps a chart, checks which viewer it starts and the add extra it carries, then builds that
	 * viewer and returns the first child of its flipper, which shows the chart.
	 */
	private static ImageView chartViewer(NewHouseDetail detail, View chart, Class<?> viewer, String add) {
		chart.performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(viewer.getName(), intent.getComponent().getClassName());
		assertEquals(add, intent.getStringExtra("add"));
		android.app.Activity screen = Robolectric.buildActivity(viewer.asSubclass(android.app.Activity.class), intent).setup().get();
		return (ImageView) ((ViewFlipper) screen.findViewById(R.id.imageview_bg)).getChildAt(0);
	}

	@Test
	public void rowOpensTheDetailWithItsFieldsChartsAndCall() throws Exception {
		DeviceHost.wifiOn();
		NewHouseDetail detail = openFromRow(0);
		NewHouseDetail d = detail;
		// fields and shown are parallel arrays: the view at index i must show the text at index i.
		TextView[] fields = { d.propertyDetailId, d.propertyName, d.stateText, d.avgPriceText, d.day30PriceText, d.district,
				d.propertyAddress, d.propertyType, d.volumeRateText, d.greeningRateText, d.totalNumText, d.existingNumText,
				d.chineseName, d.architectureText, d.sellAddressText, d.sellAddressLabel, d.sellTelText };
		String[] shown = { "1001", "翠湖花园", "[在售]", "12800元/平米", "12650元/平米", "东城区", "东城区翠湖路18号", "住宅", "2.5",
				"35%", "300套", "20套", "东城置业有限公司", "板楼", "翠湖路18号售楼处", "售楼处：翠湖路18号售楼处", "电话：0571-86001001" };
		for (int i = 0; i < fields.length; i++) {
			assertEquals(shown[i], text(fields[i]));
		}
		// A chart button's tag is the full URL: the site address plus the relative path that is
		// later passed as add.
		assertEquals(HttpUtil.siteUrl + "/upload/zoushi/month1.jpg", detail.monthPriceButton.getTag());
		assertEquals(HttpUtil.siteUrl + "/upload/zoushi/week1.jpg", detail.sevenDaysPriceButton.getTag());

		// Each tap switches the description between 10 and 5 lines and changes the icon to match;
		// after two taps it is back at 5.
		detail.descriptionToggle.performClick();
		assertEquals(10, detail.descriptionText.getMaxLines());
		assertEquals(R.drawable.reduce_icon, shadowOf(detail.descriptionToggleIcon.getDrawable()).getCreatedFromResId());
		detail.descriptionToggle.performClick();
		assertEquals(5, detail.descriptionText.getMaxLines());

		detail.callButton.performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-86001001", dial.getDataString());

		ImageView month = chartViewer(detail, detail.monthPriceButton, ImViewYueZouShiCbq.class, "/upload/zoushi/month1.jpg");
		DeviceHost.waitFor(() -> month.getDrawable() != null);
		ImageView week = chartViewer(detail, detail.sevenDaysPriceButton, ImViewQiRiZouShiCbq.class, "/upload/zoushi/week1.jpg");
		DeviceHost.waitFor(() -> week.getDrawable() != null);
	}

	@Test
	public void missingValuesShowTheirPlaceholders() throws Exception {
		DeviceHost.wifiOn();
		// Row 2 is listing 1003, which lacks the values checked below.
		NewHouseDetail detail = openFromRow(2); // 1003
		assertEquals("北山别院", text(detail.propertyName));
		for (TextView field : new TextView[] { detail.avgPriceText, detail.day30PriceText, detail.volumeRateText,
				detail.greeningRateText, detail.architectureText, detail.sellAddressText }) {
			assertEquals("暂无", text(field));
		}
		assertEquals("暂无数据", text(detail.totalNumText));
		assertEquals("暂无数据", text(detail.existingNumText));
		assertEquals("售楼处：暂无", text(detail.sellAddressLabel));
		assertEquals("电话：暂无", text(detail.sellTelText));
		assertEquals(View.GONE, detail.resourceGallery.getVisibility());
		assertEquals(View.VISIBLE, detail.emptyResourceImage.getVisibility());
		assertEquals(HttpUtil.emptyProjectImageUrl, detail.emptyResourceImage.getTag());
		DeviceHost.waitFor(() -> detail.monthPriceButton.getDrawable() != null && detail.sevenDaysPriceButton.getDrawable() != null);
		// Both charts fall back to emptyTrackImageUrl, which is downloaded into the file cache;
		// the viewers then receive the text null as add.
		assertTrue(cached(detail, HttpUtil.emptyTrackImageUrl));
		ImageView month = chartViewer(detail, detail.monthPriceButton, ImViewYueZouShiCbq.class, "null");
		DeviceHost.waitFor(() -> month.getDrawable() != null);
		ImageView week = chartViewer(detail, detail.sevenDaysPriceButton, ImViewQiRiZouShiCbq.class, "null");
		DeviceHost.waitFor(() -> week.getDrawable() != null);
	}

	@Test
	public void loadsWhileDataConnectsOrAnsweredWithAnErrorPageShowTheRetryText() throws Exception {
		DeviceHost.mobileData(TelephonyManager.DATA_CONNECTING);
		NewHouseDetail detail = Robolectric.buildActivity(NewHouseDetail.class,
				new Intent().putExtra("sellHouseid", "1001")).setup().get();
		DeviceHost.waitFor(() -> detail.errorText.getVisibility() == View.VISIBLE);
		DeviceHost.mobileData(TelephonyManager.DATA_CONNECTED);
		// Only the busy portal is tried here; once it is restored, the next tap loads normally.
		DeviceHost.retryFails(DeviceHost.portalBusy(), detail.errorText, detail.galleryProgress);
		detail.errorText.performClick();
		DeviceHost.waitFor(() -> detail.detailMain.getVisibility() == View.VISIBLE);
		assertEquals("翠湖花园", text(detail.propertyName));
	}

	@Test
	public void detailShowsEachSaleStateTagInItsColour() throws Exception {
		DeviceHost.wifiOn();
		// ids are in the same order as NewHouseListTest.TAGS and COLOURS, so for each state the
		// detail must show the same tag and colour as the list.
		String[] ids = { "1001", "1003", "1004", "1005", "1006" };
		for (int i = 0; i < ids.length; i++) {
			NewHouseDetail detail = open(new Intent().putExtra("sellHouseid", ids[i]));
			assertEquals(NewHouseListTest.TAGS[i], text(detail.stateText));
			assertEquals(NewHouseListTest.COLOURS[i], detail.stateText.getCurrentTextColor());
		}
	}

	@Test
	public void favouriteButtonAddsAndRemovesTheHouse() throws Exception {
		DeviceHost.wifiOn();
		NewHouseDetail detail = openFromRow(0);
		assertEquals(R.drawable.button_unfavorite, shadowOf(detail.favoriteButton.getBackground()).getCreatedFromResId());
		detail.favoriteButton.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// A row is five fields joined with |. The type column holds 新房在售 here, not the 二手出售
		// written for second-hand listings.
		assertEquals("1001|翠湖花园|东城区翠湖路18号|12800元/平米|新房在售", favourites());
		DeviceHost.clearCacheKeepsFavourites(detail);
		assertEquals("1001|翠湖花园|东城区翠湖路18号|12800元/平米|新房在售", favourites());

		// A new detail reads the stored row and shows the favourite background; a second click
		// deletes the row and leaves an empty result.
		NewHouseDetail again = openFromRow(0);
		assertEquals(R.drawable.button_favorite, shadowOf(again.favoriteButton.getBackground()).getCreatedFromResId());
		again.favoriteButton.performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.button_unfavorite, shadowOf(again.favoriteButton.getBackground()).getCreatedFromResId());
		assertEquals("", favourites());
	}

	private static String favourites() {
		// Opens house.db3 in the app's files directory directly, without the app's helper. If the
		// housefav2 table does not exist, the query throws SQLiteException.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
				RuntimeEnvironment.getApplication().getFilesDir() + "/house.db3", null);
		StringBuilder rows = new StringBuilder();
		try (Cursor cursor = db.rawQuery("select _id, title, address, price, type from housefav2", null)) {
			while (cursor.moveToNext()) {
				for (int i = 0; i < 5; i++) {
					// Fields within a row are joined with |, but rows follow each other with no
					// separator, so two rows would run together.
					rows.append(i == 0 ? "" : "|").append(cursor.getString(i));
				}
			}
		}
		db.close();
		return rows.toString();
	}

	@Test
	public void galleryOpensTheViewerWhichPagesWithItsCounter() throws Exception {
		DeviceHost.wifiOn();
		NewHouseDetail detail = open(new Intent().putExtra("sellHouseid", "1001"));
		// pageIndicator and photoCount are read through their classes as statics; two pictures
		// give 1/2.
		assertEquals("1/2", text(NewHouseDetail.pageIndicator));
		assertEquals(2, HouseGalleryAdapter.photoCount);
		detail.resourceGallery.performItemClick(detail.resourceGallery.getChildAt(0), 0, 0);
		Intent intent = shadowOf(detail).getNextStartedActivity();
		// add is a JSON array of relative picture paths, with each slash escaped as \/ the way
		// org.json writes it.
		assertEquals("[{\"url\":\"\\/upload\\/loupan\\/pic1.jpg\"},{\"url\":\"\\/upload\\/loupan\\/pic2.jpg\"}]",
				intent.getStringExtra("add"));
		ImViewArray viewer = Robolectric.buildActivity(ImViewArray.class, intent).setup().get();
		MyGallery gallery = (MyGallery) viewer.findViewById(R.id.gallery);
		assertEquals("1/2", text(ImViewArray.pageText));
		assertEquals(HttpUtil.siteUrl + "/upload/loupan/pic1I.jpg", gallery.getSelectedView().getTag());
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 200, 0);
		MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200, 0);
		// This is a leftward scroll longer than half the gallery's width; after the main looper
		// idles, the second picture is selected and the counter reads 2/2.
		gallery.onScroll(down, move, gallery.getWidth() / 2 + 10, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2/2", text(ImViewArray.pageText));
		assertEquals(HttpUtil.siteUrl + "/upload/loupan/pic2I.jpg", gallery.getSelectedView().getTag());
	}

	@Test
	public void aPictureWithoutItsAddressStillTakesItsPlaceInTheViewer() {
		// An entry without a url key still gives one page and a selected view, not an empty
		// gallery.
		ImViewArray viewer = Robolectric.buildActivity(ImViewArray.class, new Intent().putExtra("add", "[{}]")).setup().get();
		assertEquals("1/1", text(ImViewArray.pageText));
		assertNotNull(((MyGallery) viewer.findViewById(R.id.gallery)).getSelectedView());
	}

	@Test
	public void offWifiTheWarningAsksFirst() throws Exception {
		// With mobile data and no Wi-Fi, each gallery tap first asks with the 温馨提示 dialog.
		DeviceHost.mobileData(TelephonyManager.DATA_CONNECTED);
		NewHouseDetail detail = open(new Intent().putExtra("sellHouseid", "1001"));

		// Negative without remember starts nothing, positive starts the viewer, and negative with
		// remember checked starts nothing. After that, the next tap starts the viewer without
		// showing a new dialog.
		answer(detail, DialogInterface.BUTTON_NEGATIVE, false);
		assertNull(shadowOf(detail).getNextStartedActivity());
		answer(detail, DialogInterface.BUTTON_POSITIVE, false);
		assertEquals(ImViewArray.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		answer(detail, DialogInterface.BUTTON_NEGATIVE, true);
		assertNull(shadowOf(detail).getNextStartedActivity());

		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		detail.resourceGallery.performItemClick(detail.resourceGallery.getChildAt(0), 0, 0);
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(ImViewArray.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	private static void answer(NewHouseDetail detail, int button, boolean remember) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		detail.resourceGallery.performItemClick(detail.resourceGallery.getChildAt(0), 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A new dialog must appear for each tap answered here; comparing it with the previous
		// latest dialog shows that one was shown.
		assertNotSame(before, dialog);
		assertEquals("温馨提示", shadowOf(dialog).getTitle().toString());
		detail.rememberCheckBox.setChecked(remember);
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
