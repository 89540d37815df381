/*
 * Handles the exit dialog's cancel button in ToolActivity; the click does nothing, so the dialog
 * simply closes.
 */
package com.elnenix.tool;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener{
	 final ToolActivity activity;

	ExitCancelListener(ToolActivity toolActivity) {
		activity = toolActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	
	}
}
