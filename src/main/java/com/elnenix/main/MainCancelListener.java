/*
 * Dialog button handler whose click does nothing, so the dialog just closes and the main screen
 * stays open.
 */
package com.elnenix.main;

import android.content.DialogInterface;

final class MainCancelListener implements DialogInterface.OnClickListener {
	
	final HZFCMainActivity activity;
	
	MainCancelListener(HZFCMainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
