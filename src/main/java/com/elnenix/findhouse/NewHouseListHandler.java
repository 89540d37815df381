/*
 * Updates the new-house list screen from its loader's messages. Message 0 shows the failure view,
 * 1 attaches the adapter after the first load, 2 appends propertyList to it, and 3 reports that
 * there is no more data. The adapter is shared with later loads through
 * AppGlobals.newHouseSearchAdapter. Only messages 0 and 1 interrupt loadThread.
 */
package com.elnenix.findhouse;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.elnenix.Util.AppGlobals;

class NewHouseListHandler extends Handler {
	final NewHouseList activity;

	NewHouseListHandler(NewHouseList list) {
		activity = list;
	}

	public final void handleMessage(Message msg) {

		switch (msg.what) {
		case 0:
			activity.listView.setVisibility(View.GONE);
			activity.footerView.setVisibility(View.VISIBLE);
			activity.progressBar.setVisibility(View.GONE);
			activity.loadFailedView.setVisibility(View.VISIBLE);

			activity.loadThread.interrupt();
			break;
		case 1: // 首次加载成功，初始化adapter

			activity.loadFailedView.setVisibility(View.GONE);
			activity.footerView.setVisibility(View.VISIBLE);
			// The footer shows its text again, as after an append.
			activity.loadingLayout.setVisibility(View.GONE);
			activity.footerMessage.setVisibility(View.VISIBLE);
			// The adapter is cached in AppGlobals while this screen lives (onCreate clears it). A
			// later first load reuses it, with any items appended earlier, instead of building a
			// new one from propertyList.
			if (AppGlobals.newHouseSearchAdapter == null) {

				activity.adapter = new FindHouseActivity(
						activity, activity.propertyList,
						"name");

				AppGlobals.newHouseSearchAdapter = activity.adapter;
			} else {
				activity.adapter = AppGlobals.newHouseSearchAdapter;
			}
			activity.adapter.notifyDataSetChanged();

			activity.listView.setAdapter(activity.adapter);

			activity.adapter.notifyDataSetChanged();

			activity.progressBar.setVisibility(View.GONE);

			activity.listView.setVisibility(View.VISIBLE);

			activity.loadThread.interrupt();
			break;
		case 2:
			try {
				activity.loadFailedView.setVisibility(View.GONE);
				activity.footerView.setVisibility(View.VISIBLE);
				Log.i("test", "case2");

				// The items in propertyList are appended to the existing adapter, and the adapter
				// is stored back in AppGlobals for later loads.
				activity.adapter.appendItems(activity.propertyList);
				AppGlobals.newHouseSearchAdapter = activity.adapter;
				activity.adapter.notifyDataSetChanged();
				activity.loadingLayout.setVisibility(View.GONE);
				activity.footerMessage.setVisibility(View.VISIBLE);
				// Reset to false only on this successful path.
				activity.loadingMore = false;
				// After a retry the list was hidden by message 0.
				activity.progressBar.setVisibility(View.GONE);
				activity.listView.setVisibility(View.VISIBLE);
				break;
			} catch (Exception e) {
				// Any exception, such as a null adapter when no first load has happened, reaches
				// the no-more-data toast below rather than the break above.
				Log.i("test", "asedf" + e.toString());
			}
			// 追加失败时按无更多数据处理
			activity.loadFailedView.setVisibility(View.GONE);
			activity.footerView.setVisibility(View.GONE);
			Toast failToast = Toast.makeText(activity, "已无更多数据",
					Toast.LENGTH_LONG);
			failToast.setGravity(Gravity.CENTER, 0, 0);
			failToast.show();
			break;

		case 3:

			// Hides the footer and progress bar, leaves the list as it is, and shows a centred
			// long toast.
			activity.loadFailedView.setVisibility(View.GONE);
			activity.footerView.setVisibility(View.GONE);
			activity.progressBar.setVisibility(View.GONE);
			Toast toast = Toast.makeText(activity, "已无更多数据",
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			break;

		}
	}
}
