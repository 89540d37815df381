/*
 * Finishes the ExhibitionMain given at construction on any click of the dialog button it is set
 * on, since the dialog and the button index are ignored.
 */
package com.elnenix.exhibition;

import android.content.DialogInterface;

/**
 * Dialog button handler that closes ExhibitionMain.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {

	final ExhibitionMain owner;

	ExitConfirmListener(ExhibitionMain owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.finish();
	}

}
