package com.elnenix.main;

import android.content.DialogInterface;

/**
 * Dialog button handler that closes HZFCMainActivity.
 */
final class MainExitListener implements DialogInterface.OnClickListener {
	
	final HZFCMainActivity activity;
	
	MainExitListener(HZFCMainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
