/*
 * Adapts a JSON array of property objects to list rows. appendItems grows the array for paging.
 * getView inflates a house_list_item row and copies propertyName, propertyid, propertyStateName,
 * logo, propertyAddr and all into a PropertyViewHolder. It then formats the price text and a
 * colored state tag. When a row has a logo, ImageLoader requests the picture from HttpUtil.siteUrl
 * plus the logo path, and the result is kept on the holder.
 */
package com.elnenix.findhouse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnenix.R;
import com.elnenix.Util.HttpUtil;
import com.elnenix.Util.ImageLoader;
import com.elnenix.Util.PropertyViewHolder;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 楼盘列表适配器
 */
public final class FindHouseActivity extends BaseAdapter {
	public int pageSize = 7;
	private Context context;
	/**
	 * This is the array the caller passed in, and appendItems puts new rows into it directly, so
	 * the caller's array grows too and getCount reflects it.
	 */
	private JSONArray items;
	private String sourceUrl;
	private boolean enabled;
	private ImageLoader imageLoader;

	public FindHouseActivity(Context context, JSONArray items,
			String sourceUrl) {
		this.context = context;
		this.items = items;
		this.sourceUrl = sourceUrl;
		this.enabled = true;
		imageLoader = new ImageLoader(context);
	}

	/**
	 * Appends each entry of newItems in order after the existing rows; optJSONObject yields null
	 * for an entry that is not an object.
	 */
	public final void appendItems(JSONArray newItems) {
		for (int i = 0; i < newItems.length(); i++) {
			JSONObject item = newItems.optJSONObject(i);
			this.items.put(item);
		}
	}

	@Override
	public final int getCount() {
		return items.length();
	}

	@Override
	public final Object getItem(int position) {
		// Returns null for an out-of-range position or a non-object entry. getView then throws
		// NullPointerException on its first getString, and its catch (Exception) branch logs it.
		return items.optJSONObject(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Log.i("testlist", "getview start");
		String title = null;
		String propertyId = null;
		// Defaults for a row that lacks a field: no state name, no image, no address.
		String stateName = "";
		// "kong" marks a row with no logo, and both image-loading branches test for it before
		// building a URL.
		String logoPath = "kong";
		String address = null;
		HashMap<Integer, View> map = new HashMap<Integer, View>();
		PropertyViewHolder wrapper;
		String price;
		if (!map.containsKey(position)) {
			//如果map中不包含设置的position则进行创建添加
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.house_list_item, null);
			map.put(position, convertView);
			//用于缓存的容器，把上面代码得到的控件添加到ViewHolder中，然后给ViewHolder设置Tag
			wrapper = new PropertyViewHolder(convertView);
			price = "暂无价格";
			// Fields are read in this order, and the first missing key throws, skipping the rest
			// and every holder setter. Example: with no "logo" key, title, propertyId and
			// stateName are set, while address stays null and price keeps 暂无价格.
			try {
				title = ((JSONObject) getItem(position))
						.getString("propertyName");
				propertyId = ((JSONObject) getItem(position))
						.getString("propertyid");
				stateName = ((JSONObject) getItem(position))
						.getString("propertyStateName");
				logoPath = "kong";
				Log.i("finaltest", "1");
				// A logo stored as the text "null" leaves the sentinel in place, so no image
				// request is made.
				if (!((JSONObject) getItem(position)).getString("logo").equals(
						"null"))
					logoPath =  ((JSONObject) getItem(position))
							.getString("logo");
				Log.i("test", "列表"+logoPath);
				address = ((JSONObject) getItem(position))
						.getString("propertyAddr");
				price = "暂无价格";
				price = ((JSONObject) getItem(position))
						.getString("all");
				//将控件的信息与ViewHolder进行绑定
				wrapper.setAddress(address);
				wrapper.setPrice(price);
				wrapper.setArea(propertyId);
				wrapper.setTitle(title);
				wrapper.setState(stateName);
				wrapper.setTag( logoPath );
				convertView.setTag(wrapper);
			} catch (JSONException e) {
				e.printStackTrace();
				Log
						.i("testlist", "xyz" + e.toString());
			} catch (Exception ex) {
				Log.i("testlist", ex.toString());
			}
			// The bitmap is stored only when load returns non-null; the display step below reads
			// it back from the holder.
			if(!logoPath.equals("kong")){
				try {
					Bitmap btm =ImageLoader.loadingBitmap;
					Log.i("test", "进入safeGet方法");
					btm = imageLoader.load(wrapper.getImageView(), HttpUtil.siteUrl+logoPath);
					if(btm!=null)
						wrapper.setBitmap(btm);
					
				} catch (Exception e) {
					Log.i("test", e.toString());
				}
			}
		}else {
			convertView = (View) map.get(position);
			wrapper = (PropertyViewHolder) convertView.getTag();
			title = wrapper.getTitle();
			propertyId = wrapper.getArea();
			stateName = wrapper.getState();
			logoPath = wrapper.getTag();
			address = wrapper.getAddress();
			price = wrapper.getPrice();
		}
			wrapper.getNameView().setText(title);
			wrapper.getListIdView().setText(propertyId);
			wrapper.getAddressView().setText(address);
			Log.i("test", price);
			// Both the placeholder and "0.0" show 暂无价格. Any other value gets the unit, e.g. "8500"
			// becomes 8500元/平米.
			if (price.equals("暂无价格") || price.equals("0.0")) {
				wrapper.getPriceView().setText("暂无价格");
			} else {
				wrapper.getPriceView().setText(price + "元/平米");
			}
			if (stateName.equals("在售楼盘")) {
				wrapper.getStateView().setTextColor(Color.rgb(6, 172, 10));
				wrapper.getStateView().setText("[在售]");
			} else if (stateName.equals("售完楼盘")) {
				wrapper.getStateView().setTextColor(Color.RED);
				wrapper.getStateView().setText("[售完]");
			} else if (stateName.equals("待售楼盘")) {
				wrapper.getStateView().setTextColor(Color.rgb(237, 172, 15));
				wrapper.getStateView().setText("[待售]");
			} else if (stateName.equals("尾盘楼盘")) {
				wrapper.getStateView().setTextColor(Color.rgb(181, 91, 136));
				wrapper.getStateView().setText("[尾盘]");
			} else if(stateName.equals("打折楼盘")){
				wrapper.getStateView().setTextColor(Color.rgb(29, 163, 243));
				wrapper.getStateView().setText("[打折]");
			}
			else{
				// Any other state is shown in red inside brackets, e.g. 期房 becomes [期房], and an
				// empty state becomes [].
				wrapper.getStateView().setTextColor(Color.RED);
				wrapper.getStateView().setText("["+stateName+"]");
			}

			// A bitmap the holder already has is shown at once. Otherwise a logo row asks
			// ImageLoader again, passing the row's ImageView.
			if (wrapper.getBitmap() != null) {
				
				wrapper.getImageView().setImageBitmap(wrapper.getBitmap());
				Log.i("testlist", "wrapper.getBitmap()不等于null");
			} else {
				if(!logoPath.equals("kong")){
					try {
						Bitmap bitmap =ImageLoader.loadingBitmap;
						Log.i("test", "进入safeGet方法");
						bitmap = imageLoader.load(wrapper.getImageView(), HttpUtil.siteUrl+logoPath);
						if(bitmap!=null)
							wrapper.setBitmap(bitmap);
						
					} catch (Exception e) {
						Log.i("test", e.toString());
					}
				}

			}

			return convertView;
		}

}
