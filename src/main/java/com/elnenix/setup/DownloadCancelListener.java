/*
 * Cancel button of the download progress dialog: it closes the dialog and sets cancelled, which
 * DownloadThread checks after every chunk it writes.
 */
package com.elnenix.setup;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnClickListener {
	
	final SoftwareUpdater owner;
	
	DownloadCancelListener(SoftwareUpdater owner){
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.cancelled = true;
	}

}
