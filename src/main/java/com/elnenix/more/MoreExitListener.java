package com.elnenix.more;

import android.content.DialogInterface;

/**
 * Dialog button handler that closes MoreMainActivity.
 */
final class MoreExitListener implements DialogInterface.OnClickListener {
	
	final MoreMainActivity activity;
	
	MoreExitListener(MoreMainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
