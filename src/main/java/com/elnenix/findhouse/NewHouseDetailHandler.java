/*
 * Turns the loaded house detail JSON into the detail page's views. It takes the propertyDetail
 * object, writes name, sale state, prices, district, address, ratios, household counts, sales
 * office and phone into text views, starts the chart image loads, and then fills or hides the
 * resource gallery. Fields that read as the text null get a placeholder such as 暂无. Any exception
 * thrown during the parse leads to the same failure view as message 0, and message codes other
 * than 0 and 1 are ignored.
 */
package com.elnenix.findhouse;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.elnenix.Util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fills the NewHouseDetail page from houseDetailJson on the handler's thread. Message 0 shows the
 * failure view and message 1 parses the content. Every branch that ends interrupts loadThread
 * after updating the views.
 */
class NewHouseDetailHandler extends Handler {
	final NewHouseDetail detail;

	NewHouseDetailHandler(NewHouseDetail newHouseDetail) {
		this.detail = newHouseDetail;
	}

	@Override
	public final void handleMessage(Message msg) {
		
		switch (msg.what) {
		case 0:
			Log.i("debug", "case0");
			detail.galleryProgress.setVisibility(View.GONE);
			detail.errorText.setVisibility(View.VISIBLE);

			detail.loadThread.interrupt();
			break;

		case 1:

			try {
				Log.i("debug", "case1");
				// detailMain is made visible before any field is parsed. A parse failure below
				// then also shows the failure view.
				detail.errorText.setVisibility(View.GONE);
				Log.i("test", "handler");
				detail.galleryProgress.setVisibility(View.GONE);
				detail.detailMain.setVisibility(View.VISIBLE);
				// optJSONObject gives null when propertyDetail is absent, so the getString call
				// below throws NullPointerException and the failure view is shown.
				detail.propertyDetail = detail.houseDetailJson
						.optJSONObject("propertyDetail");
				detail.propertyDetailId.setText(detail.propertyDetail.getString("id"));

				// 楼盘名称
				detail.propertyName 
						.setText(detail.propertyDetail
								.getString("propertyName"));

				// 在售状态
				String stateName = detail.propertyDetail.optJSONObject(
						"propertyState").getString("name");
				// A missing propertyState object also fails into the catch. Five known state names
				// get a short bracketed label and a colour, e.g. 在售楼盘 becomes green [在售]; any
				// other name is shown in red inside brackets.
				if (stateName.equals("在售楼盘")) {
					detail.stateText.setTextColor(
							Color.rgb(6, 172, 10));
					detail.stateText.setText("[在售]");
				} else if (stateName.equals("售完楼盘")) {
					detail.stateText
							.setTextColor(Color.RED);
					detail.stateText.setText("[售完]");
				} else if (stateName.equals("待售楼盘")) {
					detail.stateText.setTextColor(
							Color.rgb(237, 172, 15));
					detail.stateText.setText("[待售]");
				}
				else if (stateName.equals("尾盘楼盘")) {
					detail.stateText.setTextColor(
							Color.rgb(181, 91, 136));
					detail.stateText.setText("[尾盘]");
				}
				else if (stateName.equals("打折楼盘")) {
					detail.stateText.setTextColor(
							Color.rgb(29, 163, 243));
					detail.stateText.setText("[打折]");
				}else {
					detail.stateText
							.setTextColor(Color.RED);
					detail.stateText.setText("[" + stateName
							+ "]");
				}

				// 均价
				if (detail.propertyDetail
						.optJSONObject("propertyPrice") != null) {
					// The price is shown only when propertyPrice exists and all is neither the
					// text null nor exactly 0.0. For example, 12500.0 becomes 12500.0元/平米, while a
					// missing object, null or 0.0 gives 暂无.
					if (!detail.propertyDetail
							.optJSONObject("propertyPrice")
							.getString("all").equals("null")
							&& !detail.propertyDetail
									.optJSONObject("propertyPrice")
									.getString("all").equals("0.0")) {
						detail.avgPriceText.setText(detail.propertyDetail
								.optJSONObject("propertyPrice")
								.getString("all")
								+ "元/平米");
					} else {
						detail.avgPriceText.setText("暂无");
					}

				} else {
					detail.avgPriceText.setText("暂无");
				}
				// 30天均价
				if (detail.propertyDetail
						.optJSONObject("propertyPrice") != null) {
					// The same rule as the average price, applied to day30.
					if (!detail.propertyDetail
							.optJSONObject("propertyPrice")
							.getString("day30").equals("null")
							&& !detail.propertyDetail
									.optJSONObject("propertyPrice")
									.getString("day30").equals("0.0")) {
						detail.day30PriceText.setText(detail.propertyDetail
								.optJSONObject("propertyPrice")
								.getString("day30")
								+ "元/平米");
					} else {
						detail.day30PriceText.setText("暂无");
					}
				} else {
					detail.day30PriceText.setText("暂无");
				}
				// 区域
				detail.district.setText(detail.propertyDetail
						.optJSONObject("district").getString(
								"districtName"));

				// 楼盘地址
				detail.propertyAddress.setText(detail.propertyDetail
						.getString("propertyAddr"));

				// 物业类型
				detail.propertyType.setText(detail.propertyDetail
						.getString("propertyType"));

				// 容积率
				if (!detail.propertyDetail.getString("volumeRate")
						.equals("null")) {
					// The value is shown as it is unless it reads as the text null. The check
					// compares that text only, and greeningRate below follows the same rule.
					detail.volumeRateText.setText(detail.propertyDetail
							.getString("volumeRate"));
				} else {
					detail.volumeRateText.setText("暂无");
				}

				// 绿化率
				if (!detail.propertyDetail.getString("greeningRate")
						.equals("null")) {
					detail.greeningRateText.setText(detail.propertyDetail
							.getString("greeningRate"));
				} else {
					detail.greeningRateText.setText("暂无");
				}

				// Both household counts depend on totalPropertyNum alone; e.g. 500 and 120 give
				// 500套 and 120套.
				if (!detail.propertyDetail.getString("totalPropertyNum")
						.equals("null")) {
					// 规划总户数
					detail.totalNumText.setText(detail.propertyDetail
							.getString("totalPropertyNum")
							+ "套");

					detail.existingNumText.setText(detail.propertyDetail
							.getString("existingPropertyNum")
							+ "套");
				} else {
					// 规划总户数
					detail.totalNumText.setText("暂无数据");

					detail.existingNumText.setText("暂无数据");
				}

				detail.descriptionText.setText("null");

				// 走势图，没有时显示默认图 (load returns null while it downloads, so only a missing
				// chart takes the default)
				if (!detail.propertyDetail.getString("chartMonth").equals("null")) {
					detail.imageLoader.load(detail.monthPriceButton,
						HttpUtil.siteUrl
								+ detail.propertyDetail
										.getString("chartMonth"));
				} else {
					detail.imageLoader
							.load(
									detail.monthPriceButton,
									HttpUtil.emptyTrackImageUrl);

				}

				// The week chart makes the same choice between its own path and the shared
				// empty-chart image.
				if (!detail.propertyDetail.getString("chartWeek").equals("null")) {
					detail.imageLoader.load(detail.sevenDaysPriceButton,
						HttpUtil.siteUrl
								+ detail.propertyDetail
										.getString("chartWeek"));
				} else {
					detail.imageLoader
							.load(
									detail.sevenDaysPriceButton,
									HttpUtil.emptyTrackImageUrl);

				}

				detail.chineseName.setText(detail.propertyDetail
						.getString("chName"));
				// architecture, sellAddress and sellTel each fall back to a placeholder when they
				// read null. The sales address fills two views, one of them prefixed with 售楼处：.
				if (detail.propertyDetail.getString("architecture")
						.equals("null")) {
					detail.architectureText.setText("暂无");
				} else {
					detail.architectureText.setText(detail.propertyDetail
							.getString("architecture"));
				}
				if (detail.propertyDetail.getString("sellAddress").equals(
						"null")) {
					detail.sellAddressText.setText("暂无");
					detail.sellAddressLabel.setText("售楼处：暂无");
				} else {
					detail.sellAddressText.setText(detail.propertyDetail
							.getString("sellAddress"));
					detail.sellAddressLabel.setText("售楼处："
							+ detail.propertyDetail
									.getString("sellAddress"));
				}
				if (detail.propertyDetail.getString("sellTel")
						.equals("null")) {
					detail.sellTelText.setText("电话：暂无");
				} else {
					detail.sellTelText.setText("电话："
							+ detail.propertyDetail.getString("sellTel"));
				}

				// 案场资源
				JSONArray resource = detail.propertyDetail
						.optJSONArray("resource");
				// optJSONArray gives null when resource is absent, and this toString then throws,
				// so a missing array shows the failure view rather than the empty image.
				Log.i("test", resource.toString());
				// A non-empty array gets a new HouseGalleryAdapter. An empty one hides the gallery
				// and shows the empty project image in its place.
				if (resource.length() > 0) {
					HouseGalleryAdapter adapter = new HouseGalleryAdapter(
							detail, resource);
					detail.resourceGallery.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					detail.imageLoader.load(detail.emptyResourceImage,
							HttpUtil.emptyProjectImageUrl);
					detail.resourceGallery.setVisibility(View.GONE);
					detail.emptyResourceImage
							.setVisibility(View.VISIBLE);
				}

				// Returning here skips the failure steps after the catch blocks, which run only
				// when parsing threw.
				detail.loadThread.interrupt();
				return;

			} catch (JSONException e) {
				Log.i("test", "22" + e.toString());
			} catch (Exception e) {
				Log.i("test", "22" + e.toString());
			}
			// 解析失败时按加载失败处理
			Log.i("debug", "case0");
			detail.galleryProgress.setVisibility(View.GONE);
			detail.errorText.setVisibility(View.VISIBLE);

			detail.loadThread.interrupt();
			break;
		}
	}
}
