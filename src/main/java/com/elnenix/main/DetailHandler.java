/*
 * Turns BaobiaoDetail's load-thread messages into screen changes on the thread that built the
 * activity. Message 1 hides the progress bar, builds the report with populateContent and shows the
 * scroll view. Message 0 hides the progress bar and shows the tappable error text. Both interrupt
 * loadThread, and other codes do nothing.
 */
package com.elnenix.main;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

final class DetailHandler extends Handler {

	final BaobiaoDetail detail;

	DetailHandler(BaobiaoDetail baobiaoDetail) {
		super();
		detail = baobiaoDetail;
	}

	public final void handleMessage(Message message) {
		try {
			Log.i("dev->Handler", "HandlerStart");
			switch (message.what) {
			case 1:
				detail.progressBar.setVisibility(View.GONE);
				detail.populateContent();
				detail.scrollView.setVisibility(View.VISIBLE);
				detail.loadThread.interrupt();
				Log.i("thread", "thread->finish");
				break;
			case 0:
				detail.progressBar.setVisibility(View.GONE);
				detail.errorText.setVisibility(View.VISIBLE);
				detail.loadThread.interrupt();
				Log.i("thread", "thread->error");
				break;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
