/*
 * Handles a tap on a resource gallery item. With a connected network, or once skipNetworkPrompt is
 * set, it opens ImViewArray with the whole resource array; otherwise it shows the flow warning
 * dialog.
 */
package com.elnenix.findhouse;

import android.content.Intent;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.elnenix.imgview.ImViewArray;

class ResourceItemClickListener implements
		AdapterView.OnItemClickListener {
	final NewHouseDetail detail;

	ResourceItemClickListener(NewHouseDetail newHouseDetail) {
		this.detail = newHouseDetail;
	}

	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		// networkState is a static field of NewHouseDetail, so the check uses the last value
		// stored there.
		if (NewHouseDetail.networkState == NetworkInfo.State.CONNECTED) {

			Log.i("jon.add", "HHHH" + detail.propertyDetail.toString());
			Intent intent = new Intent();
			// The tapped position is not used, and every item passes the full array as JSON text.
			String add = detail.propertyDetail.optJSONArray(
					"resource").toString();
			intent.putExtra("add", add);
			Log.i("jon.add", add);
			intent.setClass(detail,
					ImViewArray.class);
			detail.resourceLayout.setVisibility(View.VISIBLE);
			detail.noNetworkLayout.setVisibility(View.GONE);
			detail.startActivity(intent);
		} else {
			if (NewHouseDetail.skipNetworkPrompt) {
				Log.i("jon.add", "HHHH" + detail.propertyDetail.toString());
				Intent intent = new Intent();
				String add = detail.propertyDetail.optJSONArray(
						"resource").toString();
				intent.putExtra("add", add);
				Log.i("jon.add", add);
				intent.setClass(detail,
						ImViewArray.class);
				detail.resourceLayout.setVisibility(View.VISIBLE);
				detail.noNetworkLayout.setVisibility(View.GONE);

				detail.startActivity(intent);
			} else {
				NewHouseDetail.showFlowWarning(detail);
			}
		}
	}
}
