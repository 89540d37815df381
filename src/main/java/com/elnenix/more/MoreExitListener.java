package com.elnenix.more;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog button handler that closes the screen that opened the dialog.
 */
final class MoreExitListener implements DialogInterface.OnClickListener {
	
	final Activity activity;
	
	MoreExitListener(Activity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
