/*
 * Fills the RentSHDetail screen on the handler's thread from a JSON response already stored in the
 * screen's responseJson field. Message 1 reads the rentalHouseDetail object, copies its fields
 * into the screen's text views with fixed suffixes, shows the detail layout, sets a
 * GalleryPicAdapter over the "pics" array and interrupts loadThread. Message 0 hides the progress
 * bar, shows the error text and also interrupts loadThread. All state the handler touches lives on
 * the screen object it was built with.
 */
package com.elnenix.findhouse;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import org.json.JSONArray;

/**
 * 租房的详细信息
 *
 */
final class RentSHDetailHandler extends Handler
{

    final RentSHDetail detail;

    RentSHDetailHandler(RentSHDetail rentshdetail)
    {
        detail = rentshdetail;
    }

    @Override
    public final void handleMessage(Message message)
    {
        // Message 1 carries loaded data and message 0 marks a failed load; any other value is
        // ignored.
        switch(message.what)
        {
        default:
            return;

        case 1:
            try
            {
                detail.errorText.setVisibility(View.GONE);
                detail.progressBar.setVisibility(View.GONE);

                // optJSONObject gives null when the key is absent, so the next getString throws a
                // NullPointerException, which the catch below handles like a missing field.
                detail.houseDetail = detail.responseJson.optJSONObject("rentalHouseDetail");
                detail.idText.setText(detail.houseDetail.getString("id"));
                Log.i("test", detail.idText.getText().toString());
                detail.titleText.setText(detail.houseDetail.getString("title"));
                // The nested objects district, houseType, brokerage and broker are each read the
                // same way. A missing one ends the fill at that point, and the views already set
                // keep their new text.
                detail.districtText.setText(detail.houseDetail.optJSONObject("district").getString("districtName"));
                detail.houseTypeText.setText(detail.houseDetail.optJSONObject("houseType").getString("houseTypeName"));
                detail.updateDateText.setText(detail.houseDetail.getString("updateDate"));
                // Numeric fields are read as strings and a fixed suffix is appended; for example,
                // a "rentOfMonth" of "1500" shows as "1500" followed by the suffix.
                detail.priceText.setText((new StringBuilder(String.valueOf(detail.houseDetail.getString("rentOfMonth")))).append("\u5143/\u6708").toString());
                detail.roomText.setText((new StringBuilder(String.valueOf(detail.houseDetail.getString("room")))).append("\u5BA4").toString());
                detail.livingRoomText.setText((new StringBuilder(String.valueOf(detail.houseDetail.getString("livingRoom")))).append("\u5385").toString());
                detail.kitchenText.setText((new StringBuilder(String.valueOf(detail.houseDetail.getString("chicken")))).append("\u53A8").toString());
                detail.toiletText.setText((new StringBuilder(String.valueOf(detail.houseDetail.getString("toilet")))).append("\u536B").toString());
                detail.areaText.setText((new StringBuilder(String.valueOf(detail.houseDetail.getString("area")))).append("\u5E73\u7C73").toString());
                detail.floorText.setText((new StringBuilder(String.valueOf(detail.houseDetail.getString("atFloor")))).append("\u5C42").toString());
                detail.totalFloorText.setText((new StringBuilder(String.valueOf(detail.houseDetail.getString("allFloor")))).append("\u5C42").toString());
                detail.decorationText.setText(detail.houseDetail.getString("decoration"));
                detail.orientationText.setText(detail.houseDetail.getString("chaoxiang"));
                // Read here but checked after the description and agent lines are set. Only the
                // exact string "1" selects the first label.
                String s = detail.houseDetail.getString("isCheckOk");
                detail.descriptionText.setText(detail.houseDetail.getString("houseDescr"));
                // The brokerage name and broker phone are written twice: here with a fixed prefix,
                // and again below without it in their own views.
                detail.agentName.setText((new StringBuilder("\u4E2D\u4ECB\u516C\u53F8\uFF1A")).append(detail.houseDetail.optJSONObject("brokerage").getString("brokerageName")).toString());
                detail.agentTel.setText((new StringBuilder("\u8054\u7CFB\u65B9\u5F0F\uFF1A")).append(detail.houseDetail.optJSONObject("broker").getString("tel")).toString());
                if(s.equals("1"))
                {
                    detail.checkStatusText.setText("[\u5DF2\u5BA1\u67E5]");
                } else
                {
                    // -65536 is the ARGB value 0xFFFF0000, opaque red, the same value as
                    // Color.RED.
                    detail.checkStatusText.setTextColor(-65536);
                    detail.checkStatusText.setText("[\u672A\u5BA1\u67E5]");
                }
                detail.brokerageText.setText(detail.houseDetail.optJSONObject("brokerage").getString("brokerageName"));
                detail.brokerTelText.setText(detail.houseDetail.optJSONObject("broker").getString("tel"));
                detail.clickCountText.setText(detail.houseDetail.getString("clickNum"));
                detail.schoolDistrictText.setText(detail.houseDetail.getString("schoolDistrict"));
                // The layout is shown only after every field above is set, so a failure earlier
                // keeps it hidden, which the catch checks.
                detail.detailLayout.setVisibility(View.VISIBLE);
                // If "pics" is absent, toString fails on null after the layout is already visible.
                // The catch then keeps the error text hidden, and loadThread is not interrupted.
                JSONArray jsonarray = detail.houseDetail.optJSONArray("pics");
                Log.i("test", jsonarray.toString());
                // A new adapter is built for each message, with the screen as its Context.
                GalleryPicAdapter gallerypicadapter = new GalleryPicAdapter(detail, jsonarray);
                detail.photoGallery.setAdapter(gallerypicadapter);
                gallerypicadapter.notifyDataSetChanged();
                // interrupt only signals the thread; whether it stops depends on that thread's own
                // code.
                detail.loadThread.interrupt();
            }
            catch(Exception exception)
            {
                Log.i("test", (new StringBuilder("sdf")).append(exception.toString()).toString());
                // A detail that cannot be shown offers the retry text.
                if(detail.detailLayout.getVisibility() != View.VISIBLE)
                    detail.errorText.setVisibility(View.VISIBLE);
            }
            return;

        case 0:
            Log.i("test", "222");
            break;
        }
        // Reached only for message 0: shows the retry text and stops the loading thread.
        detail.progressBar.setVisibility(View.GONE);
        detail.errorText.setVisibility(View.VISIBLE);
        detail.loadThread.interrupt();
    }
}
