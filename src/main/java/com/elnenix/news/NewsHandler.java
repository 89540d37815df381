package com.elnenix.news;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.elnenix.Util.AppGlobals;

/**
 * Handler that updates the news list screen with the results of loading.
 */
final class NewsHandler extends Handler {
	NewsHandler(final NewsMain mainActivity) {
		super();
		activity = mainActivity;
	}

	final NewsMain activity;

	/**
	 * msg.what selects the step: 1 shows a category, 2 ends a load more, 3 means no more data, 0
	 * means a load error. Other codes are ignored.
	 */
	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		// When the users presses the news button the app needs to check if
		// the category had been visisted before. If yes then use the saved
		// data, else, visit server.
		case 1:
			// Categories 0 to 3 each keep their adapter in their own AppGlobals field, so
			// revisiting a category reuses its rows instead of rebuilding them from activity.json.
			// Any other category leaves activity.adapter unchanged.
			if (activity.category == 0) {
				if (AppGlobals.marketNewsAdapter == null) {
					activity.adapter = new NewsAdapter(activity,
							activity.json, "name");
					// With 23 rows, 23 % 10 = 3, so the button is hidden. With 20 rows, or with 0,
					// it stays visible.
					AppGlobals.marketNewsAdapter = activity.adapter;
					// hide the load more button because we are only loading
					// 10 articles per load.
					if ((activity.adapter.getCount() % 10) != 0) {
						activity.loadMoreButton.setVisibility(View.GONE);
					}					
				} else {
					activity.adapter = AppGlobals.marketNewsAdapter;
					// hide the load more button because we are only loading
					// 10 articles per load.
					if ((activity.adapter.getCount() % 10) != 0) {
						activity.loadMoreButton.setVisibility(View.GONE);
					}
				}
			}
			if (activity.category == 1) {
				if (AppGlobals.trendNewsAdapter == null) {
					activity.adapter = new NewsAdapter(activity,
							activity.json, "name");
					AppGlobals.trendNewsAdapter = activity.adapter;
					if ((activity.adapter.getCount() % 10) != 0) {
						activity.loadMoreButton.setVisibility(View.GONE);
					}
				} else {
					activity.adapter = AppGlobals.trendNewsAdapter;
					if ((activity.adapter.getCount() % 10) != 0) {
						activity.loadMoreButton.setVisibility(View.GONE);
					}
				}
			}
			if (activity.category == 2) {
				if (AppGlobals.policyNewsAdapter == null) {
					activity.adapter = new NewsAdapter(activity,
							activity.json, "name");
					AppGlobals.policyNewsAdapter = activity.adapter;
					if ((activity.adapter.getCount() % 10) != 0) {
						activity.loadMoreButton.setVisibility(View.GONE);
					}
				} else {
					activity.adapter = AppGlobals.policyNewsAdapter;
					if ((activity.adapter.getCount() % 10) != 0) {
						activity.loadMoreButton.setVisibility(View.GONE);
					}
				}
			}
			if (activity.category == 3) {
				if (AppGlobals.featuredNewsAdapter == null) {
					activity.adapter = new NewsAdapter(activity,
							activity.json, "name");
					AppGlobals.featuredNewsAdapter = activity.adapter;
					if ((activity.adapter.getCount() % 10) != 0) {
						activity.loadMoreButton.setVisibility(View.GONE);
					}
				} else {
					activity.adapter = AppGlobals.featuredNewsAdapter;
					if ((activity.adapter.getCount() % 10) != 0) {
						activity.loadMoreButton.setVisibility(View.GONE);
					}
				}
			}
			// This runs for every category, so activity.adapter must already be non-null here, or
			// handling the message stops with a NullPointerException.
			activity.listView.setAdapter(activity.adapter);
			activity.adapter.notifyDataSetChanged();
			// hide the loading page and show news article lists
			activity.loadingView.setVisibility(View.GONE);
			activity.listView.setVisibility(View.VISIBLE);
			// interrupt the load thread, in order to stop it.
			activity.loadThread.interrupt();
			Log.i("thread", "thread->finish");
			break;
		case 2:
			// load more is finished, update the adapter.
			try {
				Log.i("test", "case2");
				// The new page is appended to the current adapter, and that same object is stored
				// back in the category's global field, so the cache keeps the longer list.
				activity.adapter.addItems(activity.json);
				if (activity.category == 0) {
					// set the static adapter object, to be used for the next
					// category visit
					AppGlobals.marketNewsAdapter = activity.adapter;
				}
				if (activity.category == 1) {
					AppGlobals.trendNewsAdapter = activity.adapter;
				}
				if (activity.category == 2) {
					AppGlobals.policyNewsAdapter = activity.adapter;
				}
				if (activity.category == 3) {
					AppGlobals.featuredNewsAdapter = activity.adapter;
				}
				// hide load more if the last load returned fewer than 10
				// articles.
				if ((activity.adapter.getCount() % 10) != 0) {
					activity.loadMoreButton.setVisibility(View.GONE);
				}
				activity.adapter.notifyDataSetChanged();
				// hide the load more progress bar.
				activity.footerLoading.setVisibility(View.GONE);
				activity.footerText.setVisibility(View.VISIBLE);
				// After a retry the page's progress bar was shown by the retry text.
				activity.loadingView.setVisibility(View.GONE);
				// to keep program safe, use a flag to denote loading more
				// is complete. prevents loading more while loading more.
				activity.loadingMore = false;
				// The break sits inside the try, so only a successful load more skips the
				// no-more-data steps below.
				break;
			} catch (Exception e) {
				Log.i("test", "asedf" + e.toString());
			}
			// on failure, fall through to the no-more-data handling
		case 3:
			// there is no more data to load, hide the "Load-More" button
			// and show toast.
			activity.loadMoreButton.setVisibility(View.GONE);
			activity.loadingView.setVisibility(View.GONE);
			Toast toast = Toast.makeText(activity, "已无更多数据",
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			// The flag is cleared here as well, so it is false even after case 2 fails and falls
			// through.
			activity.loadingMore = false;
			break;
		case 0:
			// when there is an error loading data, this occurs
			// hide loading screen
			activity.loadingView.setVisibility(View.GONE);
			// show empty screen, so user can click the refresh button
			activity.errorText.setVisibility(View.VISIBLE);
			// kill the thread that loads the news article lists
			activity.loadThread.interrupt();
			break;
		default:
		break;
		}
	}
}
