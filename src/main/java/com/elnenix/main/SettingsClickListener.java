package com.elnenix.main;

import android.content.DialogInterface;
import android.content.Intent;

final class SettingsClickListener implements DialogInterface.OnClickListener {

  final MainHandler mainHandler;

   SettingsClickListener(MainHandler l)
   {
	   mainHandler = l;
   }
   public void onClick(DialogInterface dialoginterface, int i)
   {
	   // "android.settings.WIRELESS_SETTINGS" is the Settings.ACTION_WIRELESS_SETTINGS action,
	   // started from the handler's activity.
	   Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
	   mainHandler.activity.startActivity(intent);
   }
}
