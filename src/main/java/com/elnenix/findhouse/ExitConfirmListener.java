/*
 * Finishes the Activity passed in at construction on any click of the dialog button it is set on;
 * which button was pressed is never checked.
 */
package com.elnenix.findhouse;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog button handler that closes the screen that opened the dialog.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {

	final Activity activity;

	ExitConfirmListener(Activity owner) {
		activity = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
