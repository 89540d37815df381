/*
 * Positive-button listener for MainHandler's network-error dialog. A tap sends the user to the
 * system wireless settings screen.
 */
package com.elnenix.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class SettingsClickListener implements DialogInterface.OnClickListener {

  final MainHandler mainHandler;

   SettingsClickListener(MainHandler handler)
   {
	   mainHandler = handler;
   }
   public void onClick(DialogInterface dialog, int which)
   {
	   // Started from the handler's activity.
	   Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
	   mainHandler.activity.startActivity(intent);
   }
}
