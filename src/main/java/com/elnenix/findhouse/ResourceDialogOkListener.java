/*
 * Confirms the network warning. If the remember box is checked it sets skipNetworkPrompt, and it
 * then opens ImViewArray with the property's resource array, serialized as JSON text, in the add
 * extra.
 */
package com.elnenix.findhouse;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.elnenix.imgview.ImViewArray;

class ResourceDialogOkListener implements android.content.DialogInterface.OnClickListener {
	final NewHouseDetail detail;

	ResourceDialogOkListener(NewHouseDetail newHouseDetail) {
		this.detail = newHouseDetail;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		if (detail.rememberCheckBox.isChecked()) {
			NewHouseDetail.skipNetworkPrompt = true;
		}

		Log.i("jon.add", "HHHH" + detail.propertyDetail.toString());
		Intent intent = new Intent();
		String add = detail.propertyDetail.optJSONArray(
				"resource").toString();
		intent.putExtra("add", add);
		Log.i("jon.add", add);
		intent.setClass(detail, ImViewArray.class);

		// The resource layout is shown and the no-network layout hidden before the viewer starts.
		detail.resourceLayout.setVisibility(View.VISIBLE);
		detail.noNetworkLayout.setVisibility(View.GONE);

		detail.startActivity(intent);
	}
}
