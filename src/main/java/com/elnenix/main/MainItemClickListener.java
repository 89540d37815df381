/*
 * Opens the detail screen for a tapped list row. It copies the title, content and date shown in
 * that row into the launching Intent as extras.
 */
package com.elnenix.main;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elnenix.R;

final class MainItemClickListener implements AdapterView.OnItemClickListener {
	
	final HZFCMainActivity activity;
	
	MainItemClickListener(HZFCMainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent();
		// If any of the three TextViews is missing, the exception is printed and the detail screen
		// still opens with only the extras put before the failure.
		try {
			intent.putExtra("title", ((TextView) view.findViewById(R.id.baobiao_title)).getText()
					.toString());
			intent.putExtra("content", ((TextView) view.findViewById(R.id.baobiao_content))
					.getText().toString());
			intent.putExtra("date", ((TextView) view.findViewById(R.id.baobiao_riqi)).getText()
					.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed launch is logged under the tag "test" instead of crashing the list screen.
		try {
			intent.setClass(activity, BaobiaoDetail.class);
			activity.startActivity(intent);
		} catch (Exception e) {
			Log.i("test", e.toString());
		}
	}

}
