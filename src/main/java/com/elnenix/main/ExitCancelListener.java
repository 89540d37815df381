/*
 * Negative-button listener for MainHandler's network-error dialog. Its onClick is empty, so a tap
 * only closes the dialog.
 */
package com.elnenix.main;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener {

   final MainHandler mainHandler;

   ExitCancelListener(MainHandler handler)
   {
       mainHandler = handler;
   }


    public final void onClick(DialogInterface dialog, int which) {
		
	}
}
