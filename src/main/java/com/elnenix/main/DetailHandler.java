package com.elnenix.main;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

/**
 * Runs on the main thread: 1 renders the report, 0 shows the retry text.
 */
final class DetailHandler extends Handler {

	final BaobiaoDetail detail;

	DetailHandler(BaobiaoDetail baobiaodetail1) {
		super();
		detail = baobiaodetail1;
	}

	public final void handleMessage(Message message) {
		try {
			Log.i("dev->Handler", "HandlerStart");
			switch (message.what) {
			case 1: // '\001'
				// 8 is View.GONE.
				detail.progressBar.setVisibility(8);
				detail.populateContent();
				detail.scrollView.setVisibility(View.VISIBLE);
				// interrupt() only sets the load thread's flag.
				detail.loadThread.interrupt();
				Log.i("thread", "thread->finish");
				break;
			case 0: // '\0'
				detail.progressBar.setVisibility(8);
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
