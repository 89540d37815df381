/*
 * Gallery subclass that evens out swipes: a horizontal fling slower than 20 dp per second is
 * dropped, and any faster fling is passed on to Gallery at a fixed 400 pixels per second in the
 * same direction, so every fling travels about the same distance. Scrolls go straight to Gallery
 * after clearing the first-scroll flag.
 */
package com.elnenix.exhibition;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class ExhibitionGallery extends Gallery {

	private boolean firstScroll = true;

	public ExhibitionGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExhibitionGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Converts 20 dp to pixels and rounds; at density 2.0 this is (int)(40 + 0.5) = 40.
		final int minSpeed = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
		if (Math.abs(velocityX) > minSpeed) {
			//屏幕滑动速度
			velocityX = Math.signum(velocityX) * 400;
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		return false;

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (firstScroll) {
			firstScroll = false;
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

}
