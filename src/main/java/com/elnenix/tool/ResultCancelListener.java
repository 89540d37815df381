/*
 * Handles the cancel button of ResultActivity's exit dialog; the click does nothing, so the dialog
 * just closes.
 */
package com.elnenix.tool;

import android.content.DialogInterface;

final class ResultCancelListener implements DialogInterface.OnClickListener{
	// 退出对话框的取消按钮
	final  ResultActivity activity ;
	ResultCancelListener(ResultActivity resultActivity){
		activity = resultActivity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}
}
