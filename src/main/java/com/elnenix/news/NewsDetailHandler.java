/*
 * Reacts to messages from NewsDetail's loader thread. Message 0 hides the progress bar and shows
 * the error view. Message 1 hides it, binds the detail content and reveals the scroll view. Both
 * cases then interrupt the loader thread, and any exception is printed rather than thrown.
 */
package com.elnenix.news;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

final class NewsDetailHandler extends Handler {

	final NewsDetail detail;

	NewsDetailHandler(NewsDetail detail) {
		this.detail = detail;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			Log.i("sam->Handler", "HandlerStart");
			switch (msg.what) {
				case 0:
					detail.progressBar.setVisibility(View.GONE);
					detail.errorView.setVisibility(View.VISIBLE);
					// 中断线程并显示错误信息
					detail.loaderThread.interrupt();
					Log.i("thread", "thread->error");
					break;
				case 1:
					detail.progressBar.setVisibility(View.GONE);
					detail.bindDetail();
					detail.scrollView.setVisibility(View.VISIBLE);
					// 中断线程不显示错误进度显示新闻内容
					detail.loaderThread.interrupt();
					Log.i("thread", "thread->finish");
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
