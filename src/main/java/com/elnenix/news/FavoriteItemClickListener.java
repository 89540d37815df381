/*
 * Opens a detail screen for the favourite row tapped in FavoriteMain, reading the row's TextViews
 * into Intent extras. On tab 1 it passes id, title, descr, releaseTime, position and list length.
 * It also fills AppState.newsIds from the adapter's cursor, then starts NewsDetail. On tab 0 it
 * passes the house title, address, price and id, and picks NewHouseDetail, SellSHDetail or
 * RentSHDetail from the row's type text. Any other tab returns without starting anything, and in
 * both handled tabs the tapped id is kept in favoriteMain.pendingKey.
 */
package com.elnenix.news;

import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.elnenix.R;
import com.elnenix.Util.AppState;
import com.elnenix.findhouse.NewHouseDetail;
import com.elnenix.findhouse.RentSHDetail;
import com.elnenix.findhouse.SellSHDetail;

final class FavoriteItemClickListener implements AdapterView.OnItemClickListener {

	final FavoriteMain favoriteMain;

	FavoriteItemClickListener(FavoriteMain favoriteMain) {
		super();
		this.favoriteMain = favoriteMain;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i("sam.id", view.getId() + "@@2130903068@@2130903067");
		Intent intent = null;
		if (favoriteMain.currentTab == 1) {
			intent = new Intent();

			favoriteMain.pendingKey = ((TextView) view.findViewById(R.id.contentID)).getText().toString();
			String title = ((TextView) view.findViewById(R.id.favorite_title)).getText().toString();
			// The digest view itself is kept on favoriteMain.titleView, not just its text.
			favoriteMain.titleView = (TextView) view.findViewById(R.id.favorite_digest);
			String descr = favoriteMain.titleView.getText().toString();
			intent.putExtra("id", favoriteMain.pendingKey);
			intent.putExtra("title", title);
			intent.putExtra("descr", descr);
			intent.putExtra("releaseTime", ((TextView) view.findViewById(R.id.recent_date)).getText().toString());
			intent.putExtra("position", position);
			intent.putExtra("length", parent.getCount());
			// The detail steps through AppState.newsIds by position; rows record their ids there
			// only when drawn, so every favourite's id is recorded first.
			Cursor rows = ((CursorAdapter) parent.getAdapter()).getCursor();
			// Walks the cursor from position 0 until moveToPosition fails, taking each id from
			// column 0, so a cursor of 3 rows fills slots 0 to 2.
			for (int i = 0; rows.moveToPosition(i); i++)
				AppState.newsIds[i] = rows.getString(0);
			Log.i("sam->id", "id" + favoriteMain.pendingKey + title + descr);
			intent.setClass(favoriteMain, NewsDetail.class);
		} else if (favoriteMain.currentTab == 0) {
			intent = new Intent();

			favoriteMain.pendingKey = ((TextView) view.findViewById(R.id.contentID)).getText().toString();

			String favorite_title = ((TextView) view.findViewById(R.id.favorite_title)).getText().toString();
			String favorite_address = ((TextView) view.findViewById(R.id.favorite_address)).getText().toString();
			String listingPrice = ((TextView) view.findViewById(R.id.listingPrice)).getText().toString();
			intent.putExtra("favorite_title", favorite_title);
			intent.putExtra("favorite_address", favorite_address);
			intent.putExtra("listingPrice", listingPrice);
			intent.putExtra("sellHouseid", favoriteMain.pendingKey);

			Log.i("sam->id", "id" + favoriteMain.pendingKey);
			String favtype = ((TextView) view.findViewById(R.id.favtype)).getText().toString();
			Log.i("sam.type", favtype);
			// If the type text matches none of the three labels, no class is set on the intent
			// before it is started.
			if (favtype.equals("新房在售")) {
				intent.setClass(favoriteMain, NewHouseDetail.class);
			} else if (favtype.equals("二手出售")) {
				intent.setClass(favoriteMain, SellSHDetail.class);
			} else if (favtype.equals("二手出租")) {
				intent.setClass(favoriteMain, RentSHDetail.class);
			}
		} else {
			return;
		}
		favoriteMain.startActivity(intent);
	}
}
