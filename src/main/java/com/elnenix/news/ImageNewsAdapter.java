/*
 * List adapter that turns the informationList array of a server JSON response into rows built from
 * the jrecent_row layout. It loads each thumbnail through ImageLoader from HttpUtil.siteUrl plus
 * the item's thumbnail path. The constructor takes the array once, getCount and getItem read it,
 * and getView fills a fresh row on each call.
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
import com.elnenix.Util.HttpUtil;
import com.elnenix.Util.ImageLoader;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dynamic Adapter to set adapter based on returned values from server.
 */
public final class ImageNewsAdapter extends BaseAdapter {

	private Context		context;
	private JSONArray	items;
	private JSONObject	json;

	private boolean		ready;
	private String		name;
	private ImageLoader imageLoader;

	public ImageNewsAdapter(final Context context, final JSONObject json,
			final String name) {
		this.context = context;
		this.json = json;
		this.name = name;
		this.ready = true;
		// image loader
		imageLoader = new ImageLoader(context);
		// If the response has no informationList, the exception is only printed and items stays
		// null.
		JSONArray jsonArray = new JSONArray();
		try {
			jsonArray = json.getJSONArray("informationList");
			items = jsonArray;
		} catch (JSONException e) {
			e.printStackTrace();
		}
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
		return 0;
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// A new row is inflated on every call, and convertView is not reused.
		View row = inflater.inflate(R.layout.jrecent_row, null);
		TextView newsTitle = (TextView) row.findViewById(R.id.recent_title);
		TextView newsDigest = (TextView) row.findViewById(R.id.recent_digest);
		TextView newsDate = (TextView) row.findViewById(R.id.recent_date);
		ImageView thumbnailView = (ImageView) row
				.findViewById(R.id.search_list_image);

		try {
			json.getInt("currentPage");
			((JSONObject) getItem(position)).getInt("id");
			String title = ((JSONObject) getItem(position)).getString("title");
			String descr = ((JSONObject) getItem(position)).getString("descr");
			String releaseTime = ((JSONObject) getItem(position))
					.getString("releaseTime");
			String thumbnail = ((JSONObject) getItem(position))
					.getString("thumbnail");
			Log.i("m_search_list_image", thumbnail);
			// A JSON null thumbnail arrives from getString as the text "null". In that case the
			// row returned is a newly inflated jrecent_row_null with no fields set, and the row
			// filled so far is dropped.
			if (thumbnail.equals("null")) {
				thumbnailView.setVisibility(View.GONE);
				row = inflater.inflate(R.layout.jrecent_row_null, null);
			} else {
				newsTitle.setText(title);
				newsDigest.setText(descr);
				if (descr.equals("null")) {
					newsDigest.setVisibility(View.GONE);
				}
				newsDate.setText(releaseTime);
				try {
					imageLoader.load(thumbnailView, HttpUtil.siteUrl
							+ thumbnail);
				} catch (HttpException e) {
					e.printStackTrace();
				}
				thumbnailView.setDrawingCacheEnabled(true);
				Log.i("list_image", "list_image->finish");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return row;
	}

}
