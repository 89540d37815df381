/*
 * Drives the More screen's update check under Robolectric and follows the dialogs it produces
 * through to an install intent, a toast or a cancelled download. The app compares an installed
 * versionCode set by the test with the version the update host announces. All tests share one
 * MoreMainActivity, set up fresh before each test. offer() and press() idle the main looper so
 * that dialog changes can be seen, and runToEnd joins the worker threads an action starts. Only
 * the third test serves its own slow package from a local HttpServer; the others read whatever
 * SoftwareUpdater.baseUrl names.
 */
package com.elnenix.setup;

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
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;

import com.elnenix.DeviceHost;
import com.elnenix.R;
import com.elnenix.Util.AppState;
import com.elnenix.main.HZFCMainActivity;
import com.elnenix.more.MoreMainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	private MoreMainActivity more;

	@Before
	public void deviceOnWifiWithStorage() {
		DeviceHost.wifiOn();
		// External storage is mounted because the downloaded package is written under its download
		// folder, and the first test reads it back from there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		more = Robolectric.buildActivity(MoreMainActivity.class).setup().get();
	}

	/**
	 * Sets the versionCode that Robolectric reports for the app's package. Against the announced
	 * version 2, a value of 1 gives an offer and 2 gives none, as the tests show.
	 */
	private static void installedVersion(int code) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.elnenix").versionCode = code;
	}

	interface Action {
		void run() throws Exception;
	}

	/** Runs the action, waits for the threads it started to end, then idles the main looper. */
	private static void runToEnd(Action action) throws Exception {
		// Threads alive before the action are excluded, so only the ones it starts are joined.
		// Daemon threads are skipped. Each join gives up after 10 seconds, so a thread still
		// running then does not by itself fail the test.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		action.run();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t) && !t.isDaemon()) {
				t.join(10000);
			}
		}
		// Idling after the joins runs whatever the workers posted to the main thread, such as a
		// dialog or a toast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses 检查更新 and waits for the update offer. */
	private AlertDialog offer() throws InterruptedException {
		// Remembering the previous dialog lets the wait end on identity. The offer is the first
		// dialog that differs from it, which also works when an older offer is still the latest.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		more.findViewById(R.id.more_main_item_checkupdate).performClick();
		DeviceHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件更新", shadowOf(offer).getTitle().toString());
		assertEquals("检测到新版本，是否立即更新？", shadowOf(offer).getMessage().toString());
		return offer;
	}

	private static AlertDialog press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling lets the click's dismissal and any dialog it opens take effect. When no new
		// dialog opens, the same dialog comes back, and the third test relies on that.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aHigherVersionIsOfferedDownloadedAndInstalled() throws Exception {
		installedVersion(1);
		AlertDialog offer = offer();
		assertEquals("立即更新", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		AlertDialog progress = press(offer, DialogInterface.BUTTON_POSITIVE);
		assertFalse(offer.isShowing());
		assertEquals("正在更新", shadowOf(progress).getTitle().toString());
		DeviceHost.waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
		Intent install = shadowOf(more).getNextStartedActivity();
		File apk = new File(Environment.getExternalStorageDirectory(), "download/property-portal-2.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// The saved bytes must equal the package kept under stubs/update, which shows the whole
		// body was written.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/update/property-portal-2.apk")),
				Files.readAllBytes(apk.toPath()));
		DeviceHost.waitFor(() -> !progress.isShowing());
	}

	@Test
	public void noHigherVersionToastsOnlyOnTheManualCheck() throws Exception {
		// At start the check is automatic: a higher version is offered, none higher says nothing.
		installedVersion(1);
		// The start-up check depends on these static flags, which keep their values between
		// activity launches. Both are cleared before the first launch; only updateChecked is
		// cleared before the second.
		AppState.updateRequested = 0;
		AppState.updateChecked = 0;
		runToEnd(() -> Robolectric.buildActivity(HZFCMainActivity.class).setup());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件更新", shadowOf(offer).getTitle().toString());
		offer.dismiss();
		installedVersion(2);
		AppState.updateChecked = 0;
		runToEnd(() -> Robolectric.buildActivity(HZFCMainActivity.class).setup());
		// The same offer object still being the latest dialog shows that the second launch opened
		// none.
		assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ShadowToast.getTextOfLatestToast());
		// The same answer on 检查更新 says there is no update.
		more.findViewById(R.id.more_main_item_checkupdate).performClick();
		DeviceHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
		assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void laterClosesTheOfferAndCancelStopsTheDownload() throws Exception {
		CountDownLatch cancelled = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, which base then reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/app";
		server.createContext("/app/version.xml", x -> {
			byte[] xml = ("<info><version>2</version><name>slow.apk</name><url>" + base
					+ "/slow.apk</url></info>").getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, xml.length);
			x.getResponseBody().write(xml);
			x.close();
		});
		// The package declares 100000 bytes but sends only 1024 before waiting, so the download is
		// caught midway with progress above zero. The rest is written only once the latch opens or
		// 10 seconds pass, and a write to a closed connection ends in the catch.
		server.createContext("/app/slow.apk", x -> {
			x.sendResponseHeaders(200, 100000);
			OutputStream out = x.getResponseBody();
			out.write(new byte[1024]);
			out.flush();
			try {
				cancelled.await(10, TimeUnit.SECONDS);
				out.write(new byte[100000 - 1024]);
			} catch (Exception e) {
				// the app closed the connection
			}
			x.close();
		});
		server.start();
		String saved = SoftwareUpdater.baseUrl;
		// The updater is pointed at this server. The finally block restores the old value so later
		// tests see the usual host.
		SoftwareUpdater.baseUrl = base;
		try {
			installedVersion(1);
			AlertDialog offer = offer();
			assertEquals("以后再说", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
			// Pressing "later" opens no dialog, so press returns the offer itself, now hidden.
			assertSame(offer, press(offer, DialogInterface.BUTTON_NEGATIVE));
			assertFalse(offer.isShowing());

			// Everything from the second offer to the cancel runs inside runToEnd, so the download
			// thread it starts is joined before the checks below.
			runToEnd(() -> {
				AlertDialog progress = press(offer(), DialogInterface.BUTTON_POSITIVE);
				ProgressBar bar = (ProgressBar) progress.findViewById(R.id.update_progress);
				DeviceHost.waitFor(() -> bar.getProgress() > 0);
				assertFalse(press(progress, DialogInterface.BUTTON_NEGATIVE).isShowing());
				// The server is released only after the cancel, so the body cannot finish first.
				cancelled.countDown();
			});
			assertNull(shadowOf(more).peekNextStartedActivity());
			File apk = new File(Environment.getExternalStorageDirectory(), "download/slow.apk");
			// A partial file shows the download began and then stopped before the declared 100000
			// bytes.
			assertTrue(apk.length() > 0 && apk.length() < 100000);
		} finally {
			SoftwareUpdater.baseUrl = saved;
			server.stop(0);
		}
	}

	@Test
	public void theParserReadsVersionNameAndUrl() throws Exception {
		HashMap<String, String> info;
		// Reads the announcement from the default baseUrl, so the values below are the update
		// host's, not those of the local server in the previous test.
		try (InputStream in = new URL(SoftwareUpdater.baseUrl + "/version.xml").openStream()) {
			info = VersionXmlParser.parse(in);
		}
		assertEquals("2", info.get("version"));
		assertEquals("property-portal-2.apk", info.get("name"));
		assertEquals("https://www.property-app.example/android/property-portal-2.apk", info.get("url"));
	}
}
