/*
 * Turns a tap on a house list row into a detail screen. It reads four strings from TextViews
 * inside the tapped row and puts them in an Intent under the keys sellHouseid, favorite_title,
 * favorite_address and listingPrice. It then starts the detail activity, using the SHList as
 * Context. The SHList's tabIndex, read at tap time, picks the row ids and the target, so either
 * detail screen receives the same four keys.
 */
package com.elnenix.findhouse;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elnenix.R;

final class HouseItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * The owning list activity; it supplies tabIndex and is the Context for setClass and
	 * startActivity.
	 */
	final SHList list;

	HouseItemClickListener(SHList list) {
		this.list = list;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// tabIndex 0 rows are read through sell-layout ids and open SellSHDetail. Other rows use
		// sellHouseid2 and rentofMonth and open RentSHDetail.
		if (list.tabIndex == 0) {
			Intent intent = new Intent();
			// 存储参数
			try {
				Log.i("test", "OnItemClickcase1");
				TextView idView = (TextView) view
						.findViewById(R.id.sellHouseid);
				String sellHouseid = idView.getText().toString();
				Log.i("test", sellHouseid);
				TextView titleView = (TextView) view
						.findViewById(R.id.sellHouseTitle);
				TextView addressView = (TextView) view
						.findViewById(R.id.located);
				TextView priceView = (TextView) view
						.findViewById(R.id.listingPrice);
				String favorite_title = titleView.getText()
						.toString();
				String favorite_address = addressView.getText().toString();
				String listingPrice = priceView.getText().toString();

				intent.putExtra("sellHouseid", sellHouseid);
				intent.putExtra("favorite_title", favorite_title);
				intent.putExtra("favorite_address", favorite_address);
				intent.putExtra("listingPrice", listingPrice);
				Log.i("test", "id" + sellHouseid + favorite_title
						+ favorite_address + listingPrice);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// setClass and startActivity come after the try, so SellSHDetail opens whether or not
			// the extraction succeeded.
			intent.setClass(list, SellSHDetail.class);
			list.startActivity(intent);
		} else { // 获取参数
			// In this branch the view reads are outside the try, so a failed lookup throws out of
			// onItemClick and no activity starts.
			Intent intent = new Intent();

			// sellHouseid
			TextView idView = (TextView) view.findViewById(R.id.sellHouseid2);
			String sellHouseid = idView.getText().toString();
			// favorite_title标题
			TextView titleView = (TextView) view
					.findViewById(R.id.sellHouseTitle);
			String favorite_title = titleView.getText().toString();
			// favorite_address
			TextView addressView = (TextView) view.findViewById(R.id.located);
			String favorite_address = addressView.getText().toString();
			// rentofMonth
			TextView priceView = (TextView) view
					.findViewById(R.id.rentofMonth);
			// The monthly rent travels under the listingPrice key, the same key the sell branch
			// uses for its price.
			String listingPrice = priceView.getText().toString();
			try {
				// 存储参数
				intent.putExtra("sellHouseid", sellHouseid);
				intent.putExtra("favorite_title", favorite_title);
				intent.putExtra("favorite_address", favorite_address);
				intent.putExtra("listingPrice", listingPrice);
				Log.i("jon->id", "id" + sellHouseid + favorite_title
						+ favorite_address + listingPrice);

			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.setClass(list, RentSHDetail.class);
			list.startActivity(intent);
		}
	}
}
