/*
 * Dialog button handler whose click does nothing, so the exit prompt closes and the More screen
 * stays open.
 */
package com.elnenix.more;

import android.content.DialogInterface;

final class MoreCancelListener implements DialogInterface.OnClickListener {
	
	final MoreMainActivity activity;
	
	MoreCancelListener(MoreMainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
