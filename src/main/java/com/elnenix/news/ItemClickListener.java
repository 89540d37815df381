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
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		Intent intent = new Intent();
		try {
			String contentIdString = ((TextView) view
					.findViewById(R.id.contentID)).getText().toString();
			Log.i("tom.test", contentIdString);

			intent.putExtra("id", contentIdString);
			intent.putExtra("title",
					((TextView) view.findViewById(R.id.recent_title)).getText()
							.toString());
			intent.putExtra("descr",
					((TextView) view.findViewById(R.id.recent_digest))
							.getText().toString());
			intent.putExtra("releaseTime",
					((TextView) view.findViewById(R.id.recent_date)).getText()
							.toString());

			// Add the position and length of list here
			intent.putExtra("position", position);
			intent.putExtra("length", activity.adapter.getCount());

			// Rows record their ids in AppState.newsIds only when drawn, and the detail steps
			// through them by position, so every row's id is recorded first.
			for (int i = 0; i < activity.adapter.getCount(); i++) {
				JSONObject row = (JSONObject) activity.adapter.getItem(i);
				if (row != null)
					AppState.newsIds[i] = row.optString("id");
			}

			// Add the articles IDs to previous and next here
			if (position == 0 || position == activity.adapter.getCount() - 1) {
				// At the first or last row both neighbour ids are "0". Otherwise the neighbours
				// come from AppState.newsIds.
				intent.putExtra("previousId", "0");
				intent.putExtra("nextId", "0");
			} else {
				intent.putExtra("previousId",
						NewsAdapter.getNewsId(position - 1));
				intent.putExtra("nextId", NewsAdapter.getNewsId(position + 1));
			}
			Log.d("newstest", "position=" + position);
			Log.d("newstest", "id=" + id);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// NewsDetail functionality!
		try {
			// If the position is beyond the length of AppState.newsReadFlags, this throws and the
			// detail screen is not opened.
			AppState.newsReadFlags[position] = 1;
			activity.listView.getAdapter().getView(position, null, null);
			intent.setClass(activity, NewsDetail.class);

			activity.startActivity(intent);
		} catch (Exception e) {
			Log.i("test", e.toString());
		}
	}
}
