/*
 * Runnable that opens the tabbed main screen and then closes the start screen that created it.
 */
package com.elnenix.main;

import android.content.Intent;

import com.elnenix.main_tab.TabMain;

final class LaunchMainRunnable implements Runnable {
	
	final StartActivity activity;
	
	LaunchMainRunnable(StartActivity startActivity) {
		activity = startActivity;
	}

	/**
	 * Finishing after startActivity means pressing back in TabMain does not return to the start
	 * screen.
	 */
	public final void run() {
		Intent intent = new Intent(activity, TabMain.class);
		activity.startActivity(intent);
		activity.finish();
	}

}
