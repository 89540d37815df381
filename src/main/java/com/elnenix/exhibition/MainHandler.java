/*
 * Applies loader results to ExhibitionMain's views on the UI thread. what=0 replaces the spinner
 * with the tap-to-retry text; what=1 binds the current tab's adapter and shows the list. Adapters
 * are cached per tab in AppGlobals, so each tab's adapter is built from propertyList only the
 * first time; later visits reuse it, and run() then skips the fetch entirely.
 */
package com.elnenix.exhibition;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenix.Util.AppGlobals;
import com.elnenix.findhouse.FindHouseActivity;

final class MainHandler extends Handler {

	final ExhibitionMain owner;
	
	MainHandler(ExhibitionMain owner){
		this.owner = owner;
	}
	
//	消息处理
	@Override
	public final void handleMessage(Message msg) {

		switch (msg.what) {
		case 0:
			owner.loadingBar.setVisibility(ProgressBar.GONE);
			owner.errorText.setVisibility(TextView.VISIBLE);
			owner.loaderThread.interrupt();
			break;

		case 1:
			FindHouseActivity adapter = null;
			if (owner.tabIndex == 0){
				if (AppGlobals.hotPropertyAdapter == null) {
					Log.i("debug", "new1");
					// propertyList is the array the loader stored before it sent what=1, so it
					// holds the hot tab's fetch.
					adapter = new FindHouseActivity(owner,owner.propertyList,"name");
					AppGlobals.hotPropertyAdapter = adapter;
				} else {
					adapter = AppGlobals.hotPropertyAdapter;
				}
			}
			if (owner.tabIndex == 1){
				if (AppGlobals.newPropertyAdapter == null) {
					Log.i("debug", "new2");
					// Both tabs read the same propertyList field; by now it holds the new tab's
					// response, because listUrl was rebuilt before this load.
					adapter = new FindHouseActivity(owner,owner.propertyList,"name");
					AppGlobals.newPropertyAdapter = adapter;
				} else {
					adapter = AppGlobals.newPropertyAdapter;
				}
			}

			owner.listView.setAdapter(adapter);
			// Runs for cached adapters as well, so a reused adapter is told to redraw against the
			// new ListView.
			adapter.notifyDataSetChanged();

			owner.loadingBar.setVisibility(ProgressBar.GONE);
			owner.listView.setVisibility(ListView.VISIBLE);
			owner.loaderThread.interrupt();
			
			break;
		}
	}
}
