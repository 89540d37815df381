package com.elnenix.news;

import android.content.DialogInterface;

/**
 * Dialog button listener that closes the favourites screen.
 */
final class FavoriteExitListener implements DialogInterface.OnClickListener {
	final FavoriteMain favoriteMain;

	FavoriteExitListener(FavoriteMain favoriteMain) {
		super();
		this.favoriteMain = favoriteMain;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		favoriteMain.finish();
	}
}
