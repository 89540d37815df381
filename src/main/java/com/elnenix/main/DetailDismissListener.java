/*
 * Negative-button listener for BaobiaoDetail's exit dialog. Its onClick is empty, so the tap only
 * lets the dialog close.
 */
package com.elnenix.main;

import android.content.DialogInterface;

final class DetailDismissListener implements DialogInterface.OnClickListener {

       final BaobiaoDetail detail;

       public final void onClick(DialogInterface dialog, int which) {


       }

       DetailDismissListener(BaobiaoDetail baobiaoDetail) {
           super();
           detail = baobiaoDetail;
       }
   }
