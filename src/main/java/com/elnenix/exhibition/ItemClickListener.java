/*
 * Opens NewHouseDetail for a tapped row, passing the id, name, address and price as string extras
 * that are read from TextViews inside the row view itself, not from the adapter's data.
 */
package com.elnenix.exhibition;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elnenix.R;
import com.elnenix.findhouse.NewHouseDetail;

final class ItemClickListener implements AdapterView.OnItemClickListener {

	final ExhibitionMain owner;
	
	ItemClickListener(ExhibitionMain owner){
		this.owner = owner;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// All four reads happen before the first putExtra, so if any TextView is missing the
		// exception is printed and the detail screen still starts, but with no extras at all.
		try {

			// The id comes from a TextView in the row, so the row layout used by the adapter must
			// contain all four of these ids.
			String propertyListid = ((TextView) view.findViewById(R.id.propertyListid)).getText().toString();
			String propertyListTitle = ((TextView) view.findViewById(R.id.propertyName)).getText().toString();
			String propertyListAddress = ((TextView) view.findViewById(R.id.propertyAddr)).getText().toString();
			String price = ((TextView) view.findViewById(R.id.price)).getText().toString();

			intent.putExtra("sellHouseid", propertyListid);
			intent.putExtra("favorite_title",propertyListTitle);
			intent.putExtra("favorite_address",propertyListAddress);
			intent.putExtra("listingPrice", price);

			Log.i("sam->id",propertyListid+""+propertyListTitle+""+propertyListAddress+""+price);

		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.setClass(owner, NewHouseDetail.class);
		owner.startActivity(intent);
	}

}
