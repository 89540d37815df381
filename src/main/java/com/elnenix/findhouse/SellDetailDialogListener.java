/*
 * Dialog click listener that holds a SellSHDetail screen reference and does nothing for any
 * button.
 */
package com.elnenix.findhouse;

import android.content.DialogInterface;

class SellDetailDialogListener implements android.content.DialogInterface.OnClickListener {
	final SellSHDetail sellDetail;

	SellDetailDialogListener(SellSHDetail sellSHDetail) {
		this.sellDetail = sellSHDetail;
	}

	public final void onClick(DialogInterface dialog, int which) {

	}
}
