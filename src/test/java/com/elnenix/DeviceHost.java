/*
 * Helpers that play the device's part under Robolectric. The shadows with empty bodies let the
 * real TabHost, TabSpec and TabActivity code run, while LocalActivityManagerShadow builds each
 * tab's activity for real so that its views can be reached. The connectivity and telephony helpers
 * set the shadowed system services. The portal helpers swap the static HttpUtil.httpClient and put
 * the old client back on close, and waitFor drives the main looper while background loads finish.
 */
package com.elnenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

import com.elnenix.Util.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The device's part under Robolectric: tab hosting as the framework does it, Wi-Fi and mobile
 * data, a portal that answers as a test rewrites it, and waiting for the screens' load threads.
 */
public final class DeviceHost {

	/** Lets the framework's own TabHost run. */
	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	/** Lets the framework's own TabSpec run. */
	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	/** Lets the framework's own TabActivity run. */
	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ShadowActivity {
	}

	/** Starts each tab's activity as the device would and hands back its window. */
	@Implements(LocalActivityManager.class)
	public static class LocalActivityManagerShadow {
		/**
		 * Keyed by tab id in insertion order; each id has one activity, which is reused when that
		 * tab is shown again.
		 */
		private final Map<String, Activity> started = new LinkedHashMap<String, Activity>();
		/**
		 * The activity of the tab last passed to startActivity; null before the first call.
		 */
		private Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// Looking up the id first means that going back to a tab returns its existing
			// activity. For example, showing tab A, then B, then A again builds only two
			// activities.
			Activity activity = started.get(id);
			if (activity == null) {
				// The class name comes from the intent's component, so the intent must be
				// explicit; if the intent has no component, getComponent returns null and this
				// line throws NullPointerException.
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				activity = Robolectric.buildActivity(type, intent).setup().get();
				started.put(id, activity);
			}
			current = activity;
			return activity.getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.get(id);
		}
	}

	/** A device on Wi-Fi. */
	public static void wifiOn() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Both the per-type entry and the active network are set, so code that checks either one
		// sees Wi-Fi as connected.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(manager).setActiveNetworkInfo(wifi);
	}

	/** A device whose Wi-Fi has dropped. */
	public static void wifiOff() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the Wi-Fi entry is changed; the active network set earlier by wifiOn stays as it
		// was.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
	}

	/** The device's mobile data in the given TelephonyManager state. */
	public static void mobileData(int state) {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDataState(state);
	}

	/**
	 * The portal's answers to the app's HTTP client as the interceptor rewrites them, until the
	 * returned handle is closed.
	 */
	public static AutoCloseable portal(HttpResponseInterceptor rewrite) {
		// The current client is saved before the swap so that the returned handle can restore it.
		HttpClient real = HttpUtil.httpClient;
		// A real client sends real requests, and the interceptor rewrites only the responses; the
		// pooling manager lets several load threads share the client.
		DefaultHttpClient client = new DefaultHttpClient(new PoolingClientConnectionManager());
		client.addResponseInterceptor(rewrite);
		HttpUtil.httpClient = client;
		return () -> HttpUtil.httpClient = real;
	}

	/** The portal answering every request of the app's HTTP client with this body. */
	public static AutoCloseable portalAnswers(String body) {
		return portal((response, context) -> {
			// The original body is consumed first, which releases the pooled connection before the
			// entity is replaced.
			EntityUtils.consume(response.getEntity());
			response.setEntity(new StringEntity(body, "UTF-8"));
		});
	}

	/** The portal's HTTP answers failing on the way, as a timed-out read does. */
	public static AutoCloseable portalDown() {
		return portal((response, context) -> {
			throw new IOException("Read timed out");
		});
	}

	/** The portal answering with an error page instead of data. */
	public static AutoCloseable portalBusy() {
		return portalAnswers("<html><body>服务器忙</body></html>");
	}

	/** Taps the retry text while the failing portal answers: the retry text comes back, the spinner goes. */
	public static void retryFails(AutoCloseable failing, View retry, View spinner) throws Exception {
		try (AutoCloseable portal = failing) {
			retry.performClick();
			waitFor(() -> retry.getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, spinner.getVisibility());
		}
	}

	/** Picks 清除缓存 on the screen: a cached picture goes, the favourites databases stay. */
	public static void clearCacheKeepsFavourites(Activity screen) throws IOException {
		// Empty files are enough here, because the checks below only test whether each file still
		// exists.
		File picture = new File(screen.getFilesDir(), "picture.jpg");
		File news = new File(screen.getFilesDir(), "news.db3");
		File houses = new File(screen.getFilesDir(), "house.db3");
		picture.createNewFile();
		news.createNewFile();
		houses.createNewFile();
		// RoboMenuItem(0) passes item id 0 to the screen's menu handler; the assertions hold only
		// if the screen clears the cache for that id.
		screen.onOptionsItemSelected(new RoboMenuItem(0));
		assertFalse(picture.exists());
		assertTrue(news.exists() && houses.exists());
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of idle plus a 20 ms sleep come to about ten seconds. The condition is
		// checked after each idle so that work posted back by background threads has run first.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
