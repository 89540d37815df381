package com.elnenix.news;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.elnenix.R;
import com.elnenix.Util.AppState;

/**
 * Adapter for favourite rows that records each row's content id in AppState.newsIds by position.
 */
final class FavoriteCursorAdapter extends SimpleCursorAdapter {

	final FavoriteMain favoriteMain;
	private String contentId;

	FavoriteCursorAdapter(FavoriteMain favoriteMain, Context context, Cursor cursor, String[] strings, int[] ints) {
		super(context, R.layout.jfavorite_row, cursor, strings, ints);
		this.favoriteMain = favoriteMain;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		// Binds from favoriteMain.cursor rather than the cursor passed in. That must be the same
		// cursor this adapter wraps, or rows show data from the wrong record.
		super.bindView(view, context, favoriteMain.cursor);
		contentId = ((TextView) view.findViewById(R.id.contentID)).getText().toString();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// contentId is filled by bindView inside super.getView, so it must be read after that
		// call. newsIds needs a slot for every position.
		AppState.newsIds[position] = contentId;
		System.out.println("position" + position + "id" + contentId);
		return view;
	}

}
