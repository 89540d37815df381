/*
 * Runs ExhibitionMain under Robolectric. The tests open the hot list from the home screen and a
 * row to its detail, switch between the hot and new tabs, and fail then retry loads while offline,
 * while mobile data is connecting, and against a busy or dropped portal. shown and id are the
 * helpers for waiting on a filled list and reading a row's property id.
 */
package com.elnenix.exhibition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.elnenix.DeviceHost;
import com.elnenix.R;
import com.elnenix.Util.AppGlobals;
import com.elnenix.findhouse.FindHouseActivity;
import com.elnenix.findhouse.NewHouseDetail;
import com.elnenix.main.HZFCMainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExhibitionTest {

	/** The lists are kept in statics; each test starts as a fresh process would. */
	@Before
	public void freshProcess() {
		AppGlobals.hotPropertyAdapter = AppGlobals.newPropertyAdapter = null;
	}

	private static ExhibitionMain shown(ExhibitionMain screen) throws InterruptedException {
		// Waits until the spinner is gone and at least one row is laid out; if that never happens,
		// waitFor fails after ten seconds.
		DeviceHost.waitFor(() -> screen.loadingBar.getVisibility() == View.GONE && screen.listView.getChildCount() > 0);
		return screen;
	}

	private static String id(ExhibitionMain screen, int position) {
		// Each row item is a JSON object; optString returns an empty string when propertyid is
		// absent.
		return ((JSONObject) screen.listView.getItemAtPosition(position)).optString("propertyid");
	}

	@Test
	public void hotListOpensOnTheMostClickedAndARowOpensItsDetail() throws Exception {
		DeviceHost.wifiOn();
		HZFCMainActivity home = Robolectric.buildActivity(HZFCMainActivity.class).setup().get();
		home.findViewById(R.id.searcherButtonHot3).performClick();
		ExhibitionMain screen = shown(Robolectric.buildActivity(ExhibitionMain.class,
				shadowOf(home).getNextStartedActivity()).setup().get());
		assertEquals(10, screen.listView.getCount());
		assertEquals("1017", id(screen, 0));
		assertEquals("1004", id(screen, 1));
		ListView list = screen.listView;
		// The intent's extras come from the tapped row's JSON: id, name, address and listing
		// price, under the keys NewHouseDetail reads.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewHouseDetail.class.getName(), intent.getComponent().getClassName());
		assertEquals("1017", intent.getStringExtra("sellHouseid"));
		assertEquals("东城御府", intent.getStringExtra("favorite_title"));
		assertEquals("东城区御府路1号", intent.getStringExtra("favorite_address"));
		assertEquals("35000元/平米", intent.getStringExtra("listingPrice"));
	}

	@Test
	public void newTabListsTheLatestAndEachTabKeepsItsListForTheNextVisit() throws Exception {
		DeviceHost.wifiOn();
		ExhibitionMain screen = shown(Robolectric.buildActivity(ExhibitionMain.class).setup().get());
		// This reference to the hot tab's FindHouseActivity adapter lets the checks below show
		// that it is reused, not rebuilt.
		FindHouseActivity hot = (FindHouseActivity) screen.listView.getAdapter();
		screen.findViewById(R.id.new_loupan).performClick();
		shown(screen);
		FindHouseActivity latest = (FindHouseActivity) screen.listView.getAdapter();
		assertEquals("1003", id(screen, 0));
		assertEquals("1023", id(screen, 1));

		screen.findViewById(R.id.hot_loupan).performClick();
		shown(screen);
		// assertSame on each return shows that the tab kept its adapter. A second ExhibitionMain
		// also gets the hot adapter, because the adapter is held in a static.
		assertSame(hot, screen.listView.getAdapter());
		assertEquals("1017", id(screen, 0));
		screen.findViewById(R.id.new_loupan).performClick();
		shown(screen);
		assertSame(latest, screen.listView.getAdapter());

		ExhibitionMain again = shown(Robolectric.buildActivity(ExhibitionMain.class).setup().get());
		assertSame(hot, again.listView.getAdapter());
	}

	@Test
	public void loadsWhileDataConnectsOrFailingOnTheWayShowTheRetryText() throws Exception {
		// With data still connecting and no Wi-Fi, the first load must give up and show the retry
		// text.
		DeviceHost.mobileData(TelephonyManager.DATA_CONNECTING);
		ExhibitionMain screen = Robolectric.buildActivity(ExhibitionMain.class).setup().get();
		DeviceHost.waitFor(() -> screen.errorText.getVisibility() == View.VISIBLE);
		DeviceHost.mobileData(TelephonyManager.DATA_CONNECTED);
		// Each failing portal is restored when retryFails returns, so the final tap reaches the
		// normal answers.
		DeviceHost.retryFails(DeviceHost.portalBusy(), screen.errorText, screen.loadingBar);
		DeviceHost.retryFails(DeviceHost.portalDown(), screen.errorText, screen.loadingBar);
		screen.errorText.performClick();
		shown(screen);
		assertEquals("1017", id(screen, 0));
	}

	@Test
	public void offlineShowsTheRetryTextWhichReloads() throws Exception {
		// No network helper is called before the screen is built, and the load is expected to end
		// at the retry text with the spinner hidden.
		ExhibitionMain screen = Robolectric.buildActivity(ExhibitionMain.class).setup().get();
		DeviceHost.waitFor(() -> screen.errorText.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.loadingBar.getVisibility());
		// Wi-Fi is turned on only after the failure, which shows that tapping the retry text
		// starts a new load.
		DeviceHost.wifiOn();
		screen.errorText.performClick();
		shown(screen);
		assertEquals(View.GONE, screen.errorText.getVisibility());
		assertEquals("1017", id(screen, 0));
	}
}
