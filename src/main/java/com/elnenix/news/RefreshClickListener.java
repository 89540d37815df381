/*
 * Retries loading: each click starts a new thread with the NewsMain activity as its Runnable,
 * hides the error text and shows the loading view.
 */
package com.elnenix.news;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	RefreshClickListener(final NewsMain mainActivity) {
		super();
		activity = mainActivity;
	}

	final NewsMain activity;

	@Override
	public final void onClick(final View v) {
		activity.loadThread = new Thread(activity);
		activity.loadThread.start();
		activity.errorText.setVisibility(View.GONE);
		activity.loadingView.setVisibility(View.VISIBLE);
	}
}
