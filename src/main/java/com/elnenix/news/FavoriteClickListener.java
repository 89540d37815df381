/*
 * Opens the FavoriteMain screen from the news list: each click builds an explicit intent with the
 * NewsMain activity as context and starts it.
 */
package com.elnenix.news;

import android.content.Intent;
import android.view.View;

final class FavoriteClickListener implements View.OnClickListener {
	FavoriteClickListener(final NewsMain mainActivity) {
		super();
		activity = mainActivity;
	}

	final NewsMain activity;

	@Override
	public final void onClick(final View v) {
		Intent intent = new Intent();
		intent.setClass(activity, FavoriteMain.class);
		activity.startActivity(intent);
	}
}
