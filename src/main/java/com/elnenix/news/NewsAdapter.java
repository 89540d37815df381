/*
 * List adapter for the news screen that shows the informationList items of a server response. It
 * records each drawn row's id in AppState.newsIds, so other code can look up neighbours by
 * position through getNewsId. The constructor keeps the response's own array, addItems appends
 * further pages onto it, and getView fills rows, reusing convertView when one is given.
 */
package com.elnenix.news;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.R;
import com.elnenix.Util.AppState;
import com.elnenix.Util.HttpUtil;
import com.elnenix.Util.ImageLoader;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dynamic Adapter to set adapter based on returned values from server.
 */
public final class NewsAdapter extends BaseAdapter {
	private Context					context;
    private JSONArray           items;
    private JSONObject         		json;

    private boolean           		ready;
    private String 					name;
    private ImageLoader 			imageLoader;

	/**
	 * Appends each entry of another response's informationList to items. Since items is the first
	 * response's array, that response object sees the added entries too. A response without the
	 * key adds nothing.
	 */
	public final void addItems(final JSONObject information) {
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray = information.getJSONArray("informationList");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject obj;
		for (int i = 0; i < jsonArray.length(); i++) {
			obj = jsonArray.optJSONObject(i);
			items.put(obj);
		}
	}

	public NewsAdapter(final Context context, final JSONObject json,
			final String name) {
		this.context = context;
		this.json = json;
		this.name = name;
		this.ready = true;
		// image loader
		imageLoader = new ImageLoader(context);
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray = json.getJSONArray("informationList");
			// items is the same array object held inside json, not a copy; if the key is missing,
			// items stays null.
			items = jsonArray;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// return the id of the article at a position
    public static String getNewsId(int position) {
        // Returns the id that getView last stored for this position. A position past the length of
        // AppState.newsIds throws.
        return AppState.newsIds[position];
    }

	@Override
	public final int getCount() {
		return items.length();
	}

	@Override
	public final Object getItem(final int position) {
		return items.optJSONObject(position);
	}

	@Override
	public final long getItemId(final int position) {
		// Ids are positions, so they stay valid because addItems only appends at the end.
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		System.out.println("lifecycletest " + "getviewstarted");
		View myView;
		// convertView help with the smooth scrolling performance.
		if (convertView == null) {
			myView = LayoutInflater.from(context).inflate(R.layout.jrecent_row,
					null);
		} else {
			System.out.println("listviewSpeedTest "
					+ " myView = convertView;");
			myView = convertView;
		}
		TextView newsId = (TextView) myView.findViewById(R.id.contentID);
		TextView newsTitle = (TextView) myView.findViewById(R.id.recent_title);
		TextView newsDigest = (TextView) myView
				.findViewById(R.id.recent_digest);
		TextView newsDate = (TextView) myView.findViewById(R.id.recent_date);
		ImageView thumbnailView = (ImageView) myView
				.findViewById(R.id.search_list_image);

		try {
			json.getInt("currentPage");
			String id = ((JSONObject) getItem(position)).getString("id");
			// The id is stored only when the row is drawn, so rows never scrolled into view have
			// no entry yet. A position beyond AppState.newsIds' length throws out of getView,
			// because the catch below does not cover it.
			AppState.newsIds[position] = id;
			String title = ((JSONObject) getItem(position)).getString("title");
			String descr = ((JSONObject) getItem(position)).getString("descr");
			String releaseTime = ((JSONObject) getItem(position))
					.getString("releaseTime");
			String thumbnail = ((JSONObject) getItem(position))
					.getString("thumbnail");
			newsId.setText(id);
			Log.i("tom.id", "" + id);
			newsTitle.setText(title);
			newsDigest.setText(descr);
			// Visibility is set in both branches because a reused convertView may still be hidden
			// from an earlier row. A JSON null description comes back from getString as the text
			// "null".
			if (descr.equals("null")) {
				newsDigest.setVisibility(View.GONE);
			} else {
				newsDigest.setVisibility(View.VISIBLE);
			}
			
			newsDate.setText(releaseTime);
			if (thumbnail.equals("null")) {
				thumbnailView.setVisibility(View.GONE);
			} else {
				thumbnailView.setVisibility(View.VISIBLE);
				try {
					imageLoader.load(thumbnailView, HttpUtil.siteUrl
							+ thumbnail);
				} catch (HttpException e) {
					e.printStackTrace();
				}
				thumbnailView.setDrawingCacheEnabled(true);
			}
			Log.i("list_image", "list_image->finish");
		} catch (JSONException | NullPointerException e) {
			e.printStackTrace();
		}
		return myView;
	}

	@Override
	public final void notifyDataSetChanged() {
		System.out.println("lifecycletest " + "notifydatasetchanged");
		super.notifyDataSetChanged();
	}

}
