/*
 * Dialog click listener that keeps a reference to a NewHouseDetail screen but does nothing when
 * any button is clicked.
 */
package com.elnenix.findhouse;

import android.content.DialogInterface;

class EmptyDialogClickListener implements
		android.content.DialogInterface.OnClickListener {
	final NewHouseDetail detail;

	EmptyDialogClickListener(NewHouseDetail newHouseDetail) {
		this.detail = newHouseDetail;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
	}
}
