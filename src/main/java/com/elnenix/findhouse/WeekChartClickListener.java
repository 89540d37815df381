/*
 * Opens the ImViewQiRiZouShiCbq screen from the detail page and passes the property's chartWeek
 * value as the add extra.
 */
package com.elnenix.findhouse;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.elnenix.imgview.ImViewQiRiZouShiCbq;

import org.json.JSONException;

class WeekChartClickListener implements android.view.View.OnClickListener {
	final NewHouseDetail detail;

	WeekChartClickListener(NewHouseDetail newHouseDetail) {
		this.detail = newHouseDetail;
	}

	public final void onClick(View v) {

		Intent intent = new Intent();
		try {
			// If chartWeek is missing, the extra stays unset, the exception is printed and the
			// screen still opens.
			intent.putExtra("add", detail.propertyDetail.getString("chartWeek"));
		} catch (JSONException e) {

			e.printStackTrace();
		}
		try {
			Log.i("test", "chartWeek" + detail.propertyDetail.getString("chartWeek"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		intent.setClass(detail, ImViewQiRiZouShiCbq.class);
		detail.startActivity(intent);
		Log.i("test", "放大走势图成功");
	}
}
