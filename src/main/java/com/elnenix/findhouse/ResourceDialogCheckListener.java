/*
 * When the dialog's remember box is checked, sets the shared static skipNetworkPrompt so that
 * later resource taps skip the network warning. It never clears the flag.
 */
package com.elnenix.findhouse;

import android.content.DialogInterface;

class ResourceDialogCheckListener implements
		android.content.DialogInterface.OnClickListener {
	final NewHouseDetail detail;

	ResourceDialogCheckListener(NewHouseDetail newHouseDetail) {
		this.detail = newHouseDetail;
	}

	public final void onClick(DialogInterface dialog,
			int which) {

		if (detail.rememberCheckBox.isChecked()) {
			NewHouseDetail.skipNetworkPrompt = true;
		}
	}
}
