/*
 * Receives SellSHDetail's load results on the thread whose looper it was created on. what 0 swaps
 * the progress bar for the retry text. what 1 reads secondHouseDetail from the activity's
 * response, fills each text view with unit suffixes, shows the layout, then sets the picture
 * gallery. The error path and a completed bind both interrupt the activity's loadThread.
 */
package com.elnenix.findhouse;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import org.json.JSONArray;

final class SellSHDetailHandler extends Handler {
	final SellSHDetail detail;
	SellSHDetailHandler(SellSHDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Log.i("test", "222");
			detail.progressBar.setVisibility(View.GONE);
			detail.errorText.setVisibility(View.VISIBLE);
			detail.loadThread.interrupt();
			break;
		case 1:
			try {
				detail.errorText.setVisibility(View.GONE);
				detail.progressBar.setVisibility(View.GONE);
				// optJSONObject gives null when the key is absent, so the next getString throws
				// NullPointerException into the same catch.
				detail.houseDetail = detail.response.optJSONObject("secondHouseDetail");
				// getString throws on a missing key. That skips every later field and leaves
				// detailLayout hidden, because it becomes visible only after all text is bound; the
				// catch then shows the retry text.
				detail.houseIdText.setText(detail.houseDetail.getString("id"));
				Log.i("test", detail.houseIdText.getText().toString());
				detail.titleText.setText(detail.houseDetail.getString("title"));
				// district, houseType, brokerage and broker are nested objects, and the name or
				// tel inside each is read with getString.
				detail.districtText.setText(detail.houseDetail.optJSONObject("district").getString("districtName"));
				detail.houseTypeText.setText(detail.houseDetail.optJSONObject("houseType").getString("houseTypeName"));
				detail.updateDateText.setText(detail.houseDetail.getString("updateDate"));
				detail.listingPriceText.setText(detail.houseDetail.getString("listingPrice")+"元");
				// Units are appended to the raw text, e.g. sellPrice "85" shows as 85万元 and room
				// "3" as 3室.
				detail.sellPriceText.setText(detail.houseDetail.getString("sellPrice")+"万元");
				Log.i("test", detail.sellPriceText.getText().toString());
				detail.roomText.setText(detail.houseDetail.getString("room")+"室");
				detail.livingRoomText.setText(detail.houseDetail.getString("livingRoom")+"厅");
				// The kitchen count is read from the key "chicken".
				detail.kitchenText.setText(detail.houseDetail.getString("chicken")+"厨");
				detail.toiletText.setText(detail.houseDetail.getString("toilet")+"卫");
				detail.areaText.setText(detail.houseDetail.getString("area")+"平米");
				detail.atFloorText.setText(detail.houseDetail.getString("atFloor")+"层");
				detail.allFloorText.setText(detail.houseDetail.getString("allFloor")+"层");
				detail.decorationText.setText(detail.houseDetail.getString("decoration"));
				detail.orientationText.setText(detail.houseDetail.getString("chaoxiang"));
				String isChecked= detail.houseDetail.getString("isCheckOk");
				detail.houseDescrText.setText(detail.houseDetail.getString("houseDescr"));
		        
		        detail.agentName.setText("中介公司："+detail.houseDetail.optJSONObject("brokerage").getString("brokerageName"));
				detail.agentTel.setText("联系方式："+detail.houseDetail.optJSONObject("broker").getString("tel"));
				// Only the exact text "1" counts as checked; any other value, such as "0", shows
				// [未审查] in red.
				if(isChecked.equals("1")){
					detail.checkedText.setText("[已审查]");
				}else{
					detail.checkedText.setTextColor(android.graphics.Color.RED);
					detail.checkedText.setText("[未审查]");
				}
				detail.brokerageText.setText(detail.houseDetail.optJSONObject("brokerage").getString("brokerageName"));
				detail.brokerTelText.setText(detail.houseDetail.optJSONObject("broker").getString("tel"));
				detail.clickNumText.setText(detail.houseDetail.getString("clickNum"));
				detail.schoolDistrictText.setText(detail.houseDetail.getString("schoolDistrict"));
				detail.detailLayout.setVisibility(View.VISIBLE);
				// Failures from here on come after the layout is visible, so the catch leaves the
				// retry text hidden. A missing pics key makes the toString below throw.
				JSONArray resourcesArray = detail.houseDetail.optJSONArray("pics");
				Log.i("test", resourcesArray.toString());
				// Gallery taps are handled by GalleryItemClickListener, which reads pics from
				// houseDetail again.
				GalleryPicAdapter adapter = new GalleryPicAdapter(detail,resourcesArray);//创建Gallery适配器
			    detail.gallery.setAdapter(adapter);//添加Gallery适配器
			    adapter.notifyDataSetChanged();
				detail.loadThread.interrupt();
			} catch (Exception e) {
				Log.i("test","sdf"+ e.toString());
				// A detail that cannot be shown offers the retry text.
				if (detail.detailLayout.getVisibility() != View.VISIBLE)
					detail.errorText.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
}
