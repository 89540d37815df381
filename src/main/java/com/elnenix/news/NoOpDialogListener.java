/*
 * Dialog button listener whose onClick ignores both the dialog and the button; it only keeps the
 * NewsMain activity passed at construction.
 */
package com.elnenix.news;

import android.content.DialogInterface;

/**
 * A dialog listener that performs no operations.
 * 
 */
final class NoOpDialogListener implements DialogInterface.OnClickListener {
	NoOpDialogListener(final NewsMain mainActivity) {
		super();
		activity = mainActivity;
	}

	final NewsMain activity;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}
}
