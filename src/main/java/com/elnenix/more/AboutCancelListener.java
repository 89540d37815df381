/*
 * Dialog button handler whose click does nothing, so the exit prompt closes and the about screen
 * stays open.
 */
package com.elnenix.more;

import android.content.DialogInterface;

final class AboutCancelListener implements DialogInterface.OnClickListener {
	
	final AboutActivity activity;
	
	AboutCancelListener(AboutActivity aboutActivity) {
		activity = aboutActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
