/*
 * Holds one list row's view, with cached child lookups and the string and bitmap values for that
 * row. Each getXView calls findViewById only the first time and then returns the stored reference.
 * The setters and getters only store and return fields and never touch the views.
 */
package com.elnenix.Util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenix.R;

/**
 * 房源信息展示的封装
 * 
 */
public final class PropertyViewHolder {

	String title; // 物业名称
	String area; // 地区
	String state; // 状态分类
	String price; // 价格
	String address; // 地址

	TextView nameView = null;
	TextView listIdView = null;
	TextView stateView = null;
	TextView addressView = null;
	TextView priceView = null;
	/**
	 * Returned by getTag until setTag replaces it.
	 */
	String tag = "kong";
	Bitmap bitmap = null;
	/**
	 * Public, so a caller can assign it directly; once it is non-null, getImageView skips the
	 * lookup.
	 */
	public ImageView imageView = null;
	RelativeLayout layout = null;

	View view;

	/**
	 * The lookups run later, on first use, so a view without these ids makes the getters return
	 * null.
	 */
	public PropertyViewHolder(View view) {
		this.view = view;
	}

	public final TextView getNameView() {
		// The lookup cost is paid once; later calls reuse the cached reference.
		if (nameView == null)
			nameView = (TextView) view.findViewById(R.id.propertyName);
		return nameView;
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final TextView getListIdView() {
		if (listIdView == null)
			listIdView = (TextView) view.findViewById(R.id.propertyListid);
		return listIdView;
	}

	public final void setArea(String area) {
		this.area = area;
	}

	public final TextView getStateView() {
		if (stateView == null)
			stateView = (TextView) view.findViewById(R.id.propertyStatename);
		return stateView;
	}

	public final void setState(String state) {
		this.state = state;
	}

	public final TextView getAddressView() {
		if (addressView == null)
			addressView = (TextView) view.findViewById(R.id.propertyAddr);
		return addressView;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final TextView getPriceView() {
		if (priceView == null)
			priceView = (TextView) view.findViewById(R.id.price);
		return priceView;
	}

	public final void setPrice(String price) {
		this.price = price;
	}

	public final ImageView getImageView() {
		if (imageView == null)
			imageView = (ImageView) view.findViewById(R.id.resource);
		return imageView;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	// getters
	public final String getTitle() {
		return title;
	}

	public final String getArea() {
		return area;
	}

	public final String getState() {
		return state;
	}

	public final String getTag() {
		return tag;
	}

	public final String getPrice() {
		return price;
	}

	public final String getAddress() {
		return address;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

}
