/*
 * "Later" button of the update prompt: it only closes the dialog, so nothing is downloaded until
 * checkUpdate runs again.
 */
package com.elnenix.setup;

import android.content.DialogInterface;

final class LaterClickListener implements DialogInterface.OnClickListener {

	final SoftwareUpdater owner;
	
	LaterClickListener(SoftwareUpdater owner){
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
