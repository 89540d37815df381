/*
 * Handles the exit dialog's confirm button in ToolActivity by finishing the activity it holds,
 * which closes the calculator screen.
 */
package com.elnenix.tool;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener{

	 final ToolActivity activity;

	ExitConfirmListener(ToolActivity toolActivity) {
		activity = toolActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
	
}
