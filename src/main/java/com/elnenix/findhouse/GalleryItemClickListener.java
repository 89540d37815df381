/*
 * Opens ImViewArray2 when any gallery picture is tapped, passing the detail's whole pics array as
 * a JSON string in the "add" extra; the tapped position is not sent.
 */
package com.elnenix.findhouse;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.elnenix.imgview.ImViewArray2;

final class GalleryItemClickListener implements
		AdapterView.OnItemClickListener {
	final SellSHDetail detail;

	GalleryItemClickListener(SellSHDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v,
			int position, long id) {

		Log.i("tom.add", "HHHH" + detail.houseDetail.optJSONArray("pics").toString());

		Intent intent = new Intent();
		String pics = detail.houseDetail.optJSONArray("pics").toString();
		intent.putExtra("add", pics);
		Log.i("tom.add", pics);
		intent.setClass(detail,ImViewArray2.class);
		detail.startActivity(intent);

	}
}
