package com.elnenix.findhouse;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.elnenix.imgview.ImViewQiRiZouShiCbq;

import org.json.JSONException;

/**
 * Opens ImViewQiRiZouShiCbq with the chartWeek path in extra "add", without HttpUtil.siteUrl. If
 * chartWeek is missing, the viewer still starts without the extra.
 */
class WeekChartClickListener implements android.view.View.OnClickListener {
	final NewHouseDetail detail;

	WeekChartClickListener(NewHouseDetail newHouseDetail) {
		this.detail = newHouseDetail;
	}

	public final void onClick(View v) {

		Intent inte = new Intent();
		try {
			inte.putExtra("add", detail.propertyDetail.getString("chartWeek"));
		} catch (JSONException e3) {

			e3.printStackTrace();
		}
		try {
			Log.i("test", "chartWeek" + detail.propertyDetail.getString("chartWeek"));
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		inte.setClass(detail, ImViewQiRiZouShiCbq.class);
		detail.startActivity(inte);
		Log.i("test", "放大走势图成功");
	}
}
