/*
 * Adapts a growing JSON array of sale listings to a list. Each row shows the id, title, location,
 * rooms, area, price per square metre and a review label, and its first small picture is loaded
 * through an ImageLoader that all rows share. appendItems adds entries to the same array, so
 * getCount grows with it.
 */
package com.elnenix.findhouse;

import android.content.Context;
import android.graphics.Color;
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

public class SellHouseListAdapter extends BaseAdapter {
	private Context context;

	private JSONArray houseArray;

	private boolean enabled;

	private String label;

	private ImageLoader imageLoader;// 图片异步加载器
	

	public SellHouseListAdapter(Context context, JSONArray array, String label) {

		this.context = context;

		this.houseArray = array;

		this.label = label;

		this.enabled = true;

		imageLoader = new ImageLoader(context);// 图片异步加载器

	}

	/**
	 * Appends each entry in order with no check for duplicates, so a listing passed twice is shown
	 * twice.
	 */
	public void appendItems(JSONArray jsonArray) {
		for (int i = 0; i < jsonArray.length(); i++) {

			JSONObject jsonObject = jsonArray.optJSONObject(i);

			houseArray.put(jsonObject);

		}
	}

	public int getCount() {
		return houseArray.length();

	}

	public Object getItem(int position) {

		return houseArray.optJSONObject(position);
	}

	public long getItemId(int position) {

		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.chushou_list_item, null);
		TextView houseIdText = (TextView) view.findViewById(R.id.sellHouseid);
		TextView houseTitle = (TextView) view
				.findViewById(R.id.sellHouseTitle);
		TextView located = (TextView) view.findViewById(R.id.located);
		TextView room = (TextView) view.findViewById(R.id.room);
		TextView area = (TextView) view.findViewById(R.id.area);
		TextView listingPrice = (TextView) view
				.findViewById(R.id.listingPrice);
		ImageView img = (ImageView) view.findViewById(R.id.resource);
		TextView ischeck = (TextView) view.findViewById(R.id.isCheckOKlist);
		String imgPath = "";
		try {

			String houseId = ((JSONObject) getItem(position)).getString("id");

			String houseTitles = ((JSONObject) getItem(position))
					.getString("sellHouseTitle");

			String locateds = ((JSONObject) getItem(position))
					.getString("located");

			String rooms = ((JSONObject) getItem(position)).getString("room");

			String areas = ((JSONObject) getItem(position)).getString("area");

			String listingPrices = ((JSONObject) getItem(position))
					.getString("listingPrice");

			String isCheckOk = ((JSONObject) getItem(position))
					.getString("isCheckOk");

			JSONArray jsonArray = ((JSONObject) getItem(position))
					.getJSONArray("pic");

			// Only the first picture is used. With no pictures, the marker kong is stored, so the
			// load below is skipped and the row keeps its layout image.
			if (jsonArray.length() > 0) {
				JSONObject jsonObjects = jsonArray.optJSONObject(0);
				imgPath = jsonObjects.getString("smallPicPath");
			} else {
				imgPath = "kong";
			}

			houseIdText.setText(houseId);

			houseTitle.setText(houseTitles);

			located.setText(locateds);

			// Units are appended to the raw values; e.g. room 3 and area 89 give 3室 and 89平米.
			room.setText(rooms + "室");

			area.setText(areas + "平米");

			listingPrice.setText(listingPrices + "元/平米");
			// Only the exact text 1 counts as reviewed, and any other value shows a red [未审查].
			if(isCheckOk.equals("1")){
				ischeck.setText("[已审查]");
			}else{
				ischeck.setTextColor(Color.RED);
				ischeck.setText("[未审查]");
			}

			// The tag holds the relative path or kong, not the full URL passed to load.
			img.setTag(imgPath);

			if (!imgPath.equals("kong")) {
				
				imageLoader.load(img, HttpUtil.siteUrl + imgPath);
				img.setDrawingCacheEnabled(true);

			}

		} catch (JSONException | NullPointerException e1) {
			// A missing field, or an entry that is not an object, leaves the row partly filled or
			// blank but still returns it, so one bad entry does not stop the list.
			e1.printStackTrace();
			Log.i("test", e1.toString());
		} catch (HttpException httpException) {
			// ImageLoader.load declares HttpException. By this point the text views are already
			// set, so the row is still returned.
			httpException.printStackTrace();
		}

		return view;
	}

}
