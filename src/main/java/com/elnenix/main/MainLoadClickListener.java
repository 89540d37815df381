/*
 * Click handler that starts loading again. It runs the main activity on a new thread, hides the
 * error text and shows the progress bar.
 */
package com.elnenix.main;

import android.view.View;

final class MainLoadClickListener implements View.OnClickListener {
	
	final HZFCMainActivity activity;
	
	MainLoadClickListener(HZFCMainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onClick(View view) {
		// The new thread replaces the activity's loadThread reference, so the activity always
		// holds the latest load.
		activity.loadThread = new Thread(activity);
		activity.loadThread.start();
		activity.errorText.setVisibility(View.GONE);
		activity.progressBar.setVisibility(View.VISIBLE);
	}

}
