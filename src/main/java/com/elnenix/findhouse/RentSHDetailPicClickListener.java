/*
 * Opens ImViewArray2 whichever picture is tapped, passing the current rental detail's whole "pics"
 * array as a JSON string under the extra "add". The tapped position is not passed. houseDetail
 * must already hold a "pics" array, since toString on a missing one fails.
 */
package com.elnenix.findhouse;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.elnenix.imgview.ImViewArray2;

final class RentSHDetailPicClickListener implements AdapterView.OnItemClickListener
{

    final RentSHDetail detail;

    RentSHDetailPicClickListener(RentSHDetail rentshdetail)
    {
        detail = rentshdetail;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        Log.i("sam.add", (new StringBuilder("HHHH")).append(detail.houseDetail.optJSONArray("pics").toString()).toString());
        Intent intent = new Intent();
        String s = detail.houseDetail.optJSONArray("pics").toString();
        intent.putExtra("add", s);
        Log.i("sam.add", s);
        intent.setClass(detail, ImViewArray2.class);
        detail.startActivity(intent);
    }
}
