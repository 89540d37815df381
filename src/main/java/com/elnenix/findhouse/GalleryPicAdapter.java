/*
 * Adapts a JSON array of picture objects to a Gallery, with one ImageView per item. Each view is
 * built fresh, sized 320 by 160, stretched to fit and given a loading picture as background. The
 * full URL, made of the site base plus the item's picPath, is handed to an ImageLoader that all
 * items share.
 */
package com.elnenix.findhouse;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.elnenix.R;
import com.elnenix.Util.HttpUtil;
import com.elnenix.Util.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryPicAdapter extends BaseAdapter {

	private Context context;
	private JSONArray picArray;
	
	private ImageLoader imageLoader;
	

	public GalleryPicAdapter(Context context, JSONArray array) {
		this.context = context;
		this.picArray = array;
		
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return picArray.length();
	}

	@Override
	public Object getItem(int position) {
		return picArray.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		

		
		ImageView imageview = new ImageView(context);
		try {
			JSONObject jsonObject = (JSONObject) getItem(position);

			// Throws JSONException when the item has no picPath. getItem gives null for an entry
			// that is not an object, so this call then fails into the catch.
			String imgPath = jsonObject.getString("picPath");

			imageview.setTag(HttpUtil.siteUrl + imgPath);			
			imageview.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.loading_pic));
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			imageview.setLayoutParams(new Gallery.LayoutParams(320, 160));
			
			
			imageLoader.load(imageview, HttpUtil.siteUrl + imgPath);
			

		} catch (Exception e) {		
			Log.i("test", e.toString());
			e.printStackTrace();
			imageview = null;
		}
		return imageview;
	}

	

}
