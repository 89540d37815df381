package com.elnenix.news;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elnenix.R;
import com.elnenix.Util.AppState;

import org.json.JSONObject;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	ItemClickListener(final NewsMain mainActivity) {
		super();
		activity = mainActivity;
	}

	final NewsMain activity;

	/**
	 * Passes the row's text fields, its position and the list length to NewsDetail as extras.
	 */
	@Override
	public final void onItemClick(final AdapterView<?> arg0, final View arg1,
			final int arg2, final long arg3) {
		Intent intent = new Intent();
		try {
			String contentIdString = ((TextView) arg1
					.findViewById(R.id.contentID)).getText().toString();
			Log.i("tom.test", contentIdString);

			intent.putExtra("id", contentIdString);
			intent.putExtra("title",
					((TextView) arg1.findViewById(R.id.recent_title)).getText()
							.toString());
			intent.putExtra("descr",
					((TextView) arg1.findViewById(R.id.recent_digest))
							.getText().toString());
			intent.putExtra("releaseTime",
					((TextView) arg1.findViewById(R.id.recent_date)).getText()
							.toString());

			// Add the position and length of list here
			intent.putExtra("position", arg2);
			intent.putExtra("length", activity.adapter.getCount());

			// Rows record their ids in AppState.newsIds only when drawn, and the detail steps
			// through them by position, so every row's id is recorded first.
			for (int i = 0; i < activity.adapter.getCount(); i++) {
				JSONObject row = (JSONObject) activity.adapter.getItem(i);
				if (row != null)
					AppState.newsIds[i] = row.optString("id");
			}

			// Add the articles IDs to previous and next here
			if (arg2 == 0 || arg2 == activity.adapter.getCount() - 1) {
				// At the first or last row both neighbour ids are "0". Otherwise the neighbours
				// come from AppState.newsIds.
				intent.putExtra("previousId", "0");
				intent.putExtra("nextId", "0");
			} else {
				intent.putExtra("previousId",
						NewsAdapter.getNewsId(arg2 - 1));
				intent.putExtra("nextId", NewsAdapter.getNewsId(arg2 + 1));
			}
			Log.d("newstest", "arg2=" + arg2);
			Log.d("newstest", "arg3=" + arg3);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// NewsDetail functionality!
		try {
			// If the position is beyond the length of AppState.newsReadFlags, this throws and the
			// detail screen is not opened.
			AppState.newsReadFlags[arg2] = 1;
			activity.listView.getAdapter().getView(arg2, null, null);
			intent.setClass(activity, NewsDetail.class);

			activity.startActivity(intent);
		} catch (Exception e) {
			Log.i("test", e.toString());
		}
	}
}
