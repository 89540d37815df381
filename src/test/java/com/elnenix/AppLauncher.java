/*
 * Runs the app's start path under Robolectric with Wi-Fi on. It builds the splash, moves the main
 * looper past its delay, then builds TabMain from the intent the splash started. The DeviceHost
 * shadows let the framework's tab hosting create the home tab's activity; the test waits for its
 * report list to fill and then prints the tab labels and the rows. The only check is that the list
 * fills within waitFor's limit; the printout is there to be read.
 */
package com.elnenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.elnenix.main.StartActivity;
import com.elnenix.main_tab.TabMain;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app as a device on Wi-Fi would (the README's start command): the manifest's launcher,
 * the splash's hand-over to TabMain, the home tab's load; then prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceHost.TabHostShadow.class, DeviceHost.TabSpecShadow.class,
		DeviceHost.TabActivityShadow.class, DeviceHost.LocalActivityManagerShadow.class })
public class AppLauncher {

	@Test
	public void start() throws Exception {
		DeviceHost.wifiOn();
		Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Three seconds is longer than StartActivity's 2000 ms postDelayed, so the launch runnable
		// has already run when the next started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		TabMain tabMain = Robolectric.buildActivity(TabMain.class, next).setup().get();
		Activity home = tabMain.getLocalActivityManager().getCurrentActivity();
		ListView reports = (ListView) home.findViewById(R.id.baobiaolist);
		DeviceHost.waitFor(() -> reports.getAdapter() != null && reports.getAdapter().getCount() > 0);

		TabWidget tabs = tabMain.getTabWidget();
		StringBuilder screen = new StringBuilder("== " + home.getClass().getSimpleName() + " ==\ntabs:");
		for (int i = 0; i < tabs.getTabCount(); i++) {
			screen.append(' ').append(((TextView) tabs.getChildAt(i).findViewById(R.id.textview)).getText());
		}
		screen.append("\nreports:");
		for (int i = 0; i < reports.getAdapter().getCount(); i++) {
			// Each row is built straight from the adapter with no convertView, so it does not have
			// to be laid out on screen first.
			android.view.View row = reports.getAdapter().getView(i, null, reports);
			screen.append("\n  ").append(((TextView) row.findViewById(R.id.baobiao_riqi)).getText())
					.append("  ").append(((TextView) row.findViewById(R.id.baobiao_title)).getText());
		}
		System.out.println(screen);
	}
}
