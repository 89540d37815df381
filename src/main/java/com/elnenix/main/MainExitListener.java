package com.elnenix.main;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog button handler that closes the screen that opened the dialog.
 */
final class MainExitListener implements DialogInterface.OnClickListener {
	
	final Activity activity;
	
	MainExitListener(Activity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
