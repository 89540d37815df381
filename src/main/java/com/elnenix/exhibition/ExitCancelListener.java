/*
 * Negative button of the exit dialog; it does nothing, so the dialog simply closes and the
 * activity stays open.
 */
package com.elnenix.exhibition;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener {

	final ExhibitionMain owner;
	
	ExitCancelListener(ExhibitionMain owner){
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}

}
