/*
 * Opens NewHouseDetail for a tapped row of a NewHouseList. It reads the row's id, title, address
 * and price from the row's own text views and passes them as intent extras, so the extras carry
 * exactly the text the row displays.
 */
package com.elnenix.findhouse;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elnenix.R;

final class NewHouseListItemClickListener implements AdapterView.OnItemClickListener
{
    final NewHouseList list;

    NewHouseListItemClickListener(NewHouseList newHouseList)
    {
        list = newHouseList;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        Intent intent = new Intent();
        try
        {
            // If any of these views is missing, the exception is caught and the extras not yet
            // added are left out. The detail screen still starts with whatever was added before
            // the failure.
            String favorite_id = ((TextView)view.findViewById(R.id.propertyListid)).getText().toString();
            String favorite_title = ((TextView)view.findViewById(R.id.propertyName)).getText().toString();
            String favorite_address = ((TextView)view.findViewById(R.id.propertyAddr)).getText().toString();
            String favorite_price = ((TextView)view.findViewById(R.id.price)).getText().toString();
            intent.putExtra("sellHouseid", favorite_id);
            intent.putExtra("favorite_title", favorite_title);
            intent.putExtra("favorite_address", favorite_address);
            intent.putExtra("listingPrice", favorite_price);
            Log.i("sam->id", favorite_id + favorite_title + favorite_address + favorite_price);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        // The list screen serves as the Context that launches the new screen.
        intent.setClass(list, NewHouseDetail.class);
        list.startActivity(intent);
    }
}
