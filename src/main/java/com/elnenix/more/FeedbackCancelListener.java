/*
 * Dialog button handler whose click does nothing, so the exit prompt closes and the feedback
 * screen stays open.
 */
package com.elnenix.more;

import android.content.DialogInterface;

final class FeedbackCancelListener implements DialogInterface.OnClickListener {
	
	final FeedBackActivity activity;
	
	FeedbackCancelListener(FeedBackActivity feedBackActivity) {
		activity = feedBackActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
