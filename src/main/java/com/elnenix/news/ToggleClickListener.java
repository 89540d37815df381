/*
 * Switches the news list between ImageNewsAdapter and NewsAdapter, both built from the activity's
 * current json response. The static NewsMain.noImage flag picks which one and is flipped on every
 * click. After the switch, the loading view is hidden and the list is shown.
 */
package com.elnenix.news;

import android.view.View;
import android.widget.Toast;

final class ToggleClickListener implements View.OnClickListener {
	ToggleClickListener(final NewsMain mainActivity) {
		super();
		activity = mainActivity;
	}

	final NewsMain activity;

	@Override
	public final void onClick(final View v) {
		if (NewsMain.noImage) {
			ImageNewsAdapter adapter = new ImageNewsAdapter(activity,
					activity.json, "name");
			NewsMain.listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			NewsMain.noImage = !NewsMain.noImage;
			Toast.makeText(activity, "无图片新闻", Toast.LENGTH_SHORT).show();
		} else {
			NewsAdapter adapter = new NewsAdapter(activity, activity.json,
					"name");
			NewsMain.listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			NewsMain.noImage = !NewsMain.noImage;
			Toast.makeText(activity, "全部新闻", Toast.LENGTH_SHORT).show();
		}
		activity.loadingView.setVisibility(View.GONE);
		NewsMain.listView.setVisibility(View.VISIBLE);
	}
}
