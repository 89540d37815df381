/*
 * Dialog button listener for an SHList; its onClick does nothing with the dialog or the list.
 */
package com.elnenix.findhouse;

import android.content.DialogInterface;

/**
 * 二手房列表对话框的按钮监听器，不做任何操作
 */
final class SHListDialogListener implements DialogInterface.OnClickListener {
	final SHList list;

	SHListDialogListener(SHList list) {
		this.list = list;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}
}
