package com.elnenix.main;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * Gallery that advances one position every 3 seconds once it has more than one item, until the
 * user scrolls it or it leaves the window.
 */
public class HomeCasheGallery extends Gallery implements Runnable {
	private boolean autoScroll = false;

	// 只响应超过约20dp速度的滑动，并以固定速度翻页
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Example: at density 2.0 the threshold is (int)(0.5 + 40) = 40. Faster flings, in
		// either direction, are replayed at velocity 400.
		return Math.abs(velocityX) > (int) (0.5F + 20.0F * getResources().getDisplayMetrics().density)
				? super.onFling(e1, e2, Math.signum(velocityX) * 400, velocityY) : false;
	}

	public HomeCasheGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		index = 0;
	}

	public HomeCasheGallery(Context context, AttributeSet attrs, 
			int defStyle){
		super(context,attrs,defStyle);
		index=0;
	}
	int index = 0;
	Handler handler = new GalleryHandler(this);

	/**
	 * The first manual scroll clears autoScroll, which ends run(), and removes the pending
	 * auto-scroll messages.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if(autoScroll){
			autoScroll = false;
			handler.removeCallbacksAndMessages(null);
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	public void run() {
		Log.i("test", "run");
		while (autoScroll) {
			try {
				Thread.sleep(3000);
				// index travels as message.what and grows with no upper bound.
				if (autoScroll)
					handler.sendEmptyMessage(index);
				this.index++;
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		autoScroll = false;
		super.onDetachedFromWindow();
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		super.setAdapter(adapter);
		// A setAdapter call with more than one item starts the thread, unless it runs already.
		if(adapter!=null&&adapter.getCount()>1&&!autoScroll){
			autoScroll = true;
			Thread thread = new Thread(this);
			thread.start();
		}
	}

}
