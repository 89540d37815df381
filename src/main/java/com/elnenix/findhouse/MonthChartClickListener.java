/*
 * Opens the ImViewYueZouShiCbq screen from the detail page and passes the property's chartMonth
 * value as the add extra.
 */
package com.elnenix.findhouse;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.elnenix.imgview.ImViewYueZouShiCbq;

import org.json.JSONException;

class MonthChartClickListener implements android.view.View.OnClickListener {
	final NewHouseDetail detail;

	MonthChartClickListener(NewHouseDetail newHouseDetail) {
		this.detail = newHouseDetail;
	}

	public final void onClick(View v) {
		Intent intent = new Intent();
		try {
			// If chartMonth is missing, the extra is left unset, the exception is printed and the
			// screen still opens.
			intent.putExtra("add", detail.propertyDetail.getString("chartMonth"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			Log.i("test", "chartMonth" + detail.propertyDetail.getString("chartMonth"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		intent.setClass(detail, ImViewYueZouShiCbq.class);
		detail.startActivity(intent);
		Log.i("test", "放大走势图成功");
	}
}
