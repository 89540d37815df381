package com.elnenix.findhouse;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Applies load results to the SHList screen on the thread that owns this handler. msg.what picks
 * the outcome. tabIndex 0 uses the sell adapter; any other value uses the rental adapter.
 */
final class HouseListHandler extends Handler {
	final SHList list;

	HouseListHandler(SHList list) {
		this.list = list;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// Load failed: swaps the spinner for the error layout, keeps the footer visible and
		// interrupts the loader thread.
		case 0:
			list.footerView.setVisibility(View.VISIBLE);
			list.galleryProgress.setVisibility(View.GONE);
			list.errorText.setVisibility(View.VISIBLE);
			list.loadThread.interrupt();
			return;
		// First page: a new adapter replaces any earlier one. Case 2 appends to this adapter, so
		// it must arrive first.
		case 1:
			// The footer shows its text again, as after an append.
			list.loadingLayout.setVisibility(View.GONE);
			list.messageText.setVisibility(View.VISIBLE);
			if (list.tabIndex == 0) {
				list.footerView.setVisibility(View.VISIBLE);
				list.sellAdapter = new SellHouseListAdapter(list,
						list.houseArray, "name");
				list.houseListView.setAdapter(list.sellAdapter);
				list.sellAdapter.notifyDataSetChanged();// 第一次加载
				list.galleryProgress.setVisibility(View.GONE);
				list.houseListView.setVisibility(View.VISIBLE);
				list.loadThread.interrupt();
			} else {
				list.footerView.setVisibility(View.VISIBLE);
				Log.i("test", "handlercase2");
				list.rentAdapter = new RentalListAdapter(list,
						list.houseArray, "name");
				list.houseListView.setAdapter(list.rentAdapter);
				list.rentAdapter.notifyDataSetChanged();// 第一次加载
				list.galleryProgress.setVisibility(View.GONE);
				list.houseListView.setVisibility(View.VISIBLE);
				list.loadThread.interrupt();
			}
			return;
		// Next page: isPaging is cleared only when the append succeeds.
		case 2:
			if (list.tabIndex == 0) {
				try {
					list.footerView.setVisibility(View.VISIBLE);
					Log.i("test", "case2");
					list.sellAdapter.appendItems(list.houseArray);
					list.sellAdapter.notifyDataSetChanged();
					list.loadingLayout.setVisibility(View.GONE);
					list.messageText.setVisibility(View.VISIBLE);
					list.galleryProgress.setVisibility(View.GONE);
					list.isPaging = false;
					return;
				} catch (Exception e) {
					Log.i("test", "asedf" + e.toString());
				}
			} else {
				try {
					list.footerView.setVisibility(View.VISIBLE);
					Log.i("test", "case2");
					list.rentAdapter.appendHouses(list.houseArray);
					list.rentAdapter.notifyDataSetChanged();
					list.loadingLayout.setVisibility(View.GONE);
					list.messageText.setVisibility(View.VISIBLE);
					list.galleryProgress.setVisibility(View.GONE);
					list.isPaging = false;
					return;
				} catch (Exception e) {
					Log.i("test", "asedf" + e.toString());
				}
			}
			// a failed append is reported like the end of the data
			break;
		// End of data: falls through to the shared tail, which hides the footer and shows a long,
		// centered toast.
		case 3:
			break;
		// Unknown codes leave the screen unchanged.
		default:
			return;
		}
		list.footerView.setVisibility(View.GONE);
		Toast toast = Toast.makeText(list, "已无更多数据",
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
