/*
 * Applies HZFCMainActivity's load results on the main thread. Message 1 wraps quotationList in a
 * MainPage adapter for the selected tab, stores it in that tab's AppGlobals slot and shows the
 * list. Message 0, or a failure while showing the list, hides the progress bar and shows the error
 * text. Message 2 opens a dialog offering the wireless settings, and other codes are ignored.
 */
package com.elnenix.main;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.elnenix.Util.AppGlobals;

final class MainHandler extends Handler {

	final HZFCMainActivity activity;

	MainHandler(HZFCMainActivity mainActivity) {
		super();
		activity = mainActivity;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			try {
				// Each tab's adapter is cached in AppGlobals. run() has just fetched quotationList,
				// so the adapters cached before give way to it.
				AppGlobals.firstReportAdapter = AppGlobals.secondReportAdapter = AppGlobals.thirdReportAdapter = null;
				if (activity.tabIndex == 0) {
					if (AppGlobals.firstReportAdapter == null) {
						activity.adapter = new MainPage(activity,
								activity.quotationList);
						AppGlobals.firstReportAdapter = activity.adapter;
					} else {
						activity.adapter = AppGlobals.firstReportAdapter;
					}
				}
				if (activity.tabIndex == 1) {
					if (AppGlobals.secondReportAdapter == null) {
						activity.adapter = new MainPage(activity,
								activity.quotationList);
						AppGlobals.secondReportAdapter = activity.adapter;
					} else {
						activity.adapter = AppGlobals.secondReportAdapter;
					}
				}
				if (activity.tabIndex == 2) {
					if (AppGlobals.thirdReportAdapter == null) {
						activity.adapter = new MainPage(activity,
								activity.quotationList);
						AppGlobals.thirdReportAdapter = activity.adapter;
					} else {
						activity.adapter = AppGlobals.thirdReportAdapter;
					}
				}
				// reportList has just been rebound by initViews if a tab was switched, so the
				// adapter is always set on the list currently on screen.
				activity.reportList.setAdapter(activity.adapter);
				activity.adapter.notifyDataSetChanged();
				activity.progressBar.setVisibility(View.GONE);
				activity.reportList.setVisibility(View.VISIBLE);
				activity.loadThread.interrupt();
				return;
			} catch (Exception exception) {
				// A failure here breaks out of the switch instead of returning, so the error
				// display below runs as it does for message 0.
				Log.i("test", exception.toString());
			}
			break;
		case 2:
			// Both buttons receive this handler. SettingsClickListener reaches the activity
			// through it, and ExitCancelListener only lets the dialog close.
			new AlertDialog.Builder(activity).setTitle("提示")
					.setMessage("网络异常，请检查网络状态")
					.setPositiveButton("进入网络设置", new SettingsClickListener(this))
					.setNegativeButton("进入程序主页", new ExitCancelListener(this))
					.create().show();
			return;
		// Unknown codes leave the progress bar and the list as they are.
		default:
			return;
		case 0:
			break;
		}
		// Reached by message 0 and by a failed message 1.
		activity.progressBar.setVisibility(View.GONE);
		activity.errorText.setVisibility(View.VISIBLE);
		activity.loadThread.interrupt();
	}
}
