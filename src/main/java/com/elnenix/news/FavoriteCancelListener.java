/*
 * Dialog click handler tied to a FavoriteMain that does nothing when clicked, so any dismissal is
 * left to the dialog itself.
 */
package com.elnenix.news;

import android.content.DialogInterface;

final class FavoriteCancelListener implements DialogInterface.OnClickListener {
	final FavoriteMain favoriteMain;
	FavoriteCancelListener(FavoriteMain favoriteMain) {
		super();
		this.favoriteMain = favoriteMain;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 取消时不做任何操作
	}
}
