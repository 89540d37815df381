/*
 * Dialog click handler that finishes the activity it was given; NewsMain uses it as the positive
 * button of its exit confirmation.
 */
package com.elnenix.news;

import android.app.Activity;
import android.content.DialogInterface;

final class FavoriteExitListener implements DialogInterface.OnClickListener {
	final Activity favoriteMain;

	FavoriteExitListener(Activity favoriteMain) {
		super();
		this.favoriteMain = favoriteMain;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		favoriteMain.finish();
	}
}
