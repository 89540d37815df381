/*
 * Gallery subclass that slows every accepted fling to one fixed speed, so a swipe moves the photos
 * at a steady pace. After each fling and each new adapter, it writes the selected photo's 1-based
 * position and HouseGalleryAdapter.photoCount into the static NewHouseDetail.pageIndicator text.
 */
package com.elnenix.findhouse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

public class HomeCasheGallery extends Gallery {
	int index = 0;
	public HomeCasheGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		index = 0;
	}
	public HomeCasheGallery(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		index = 0;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean flag;
		// 只有足够快的滑动才翻页，且以固定速度翻页
		final int minVelocity = (int) (20.0f * getResources().getDisplayMetrics().density + 0.5f);
		// At density 2.0 the threshold is (int)(40.0 + 0.5) = 40. A slower fling is dropped and
		// returns false. A faster one is passed on with x velocity ±100 and y velocity 100.
		if (Math.abs(velocityX) > minVelocity) {
			flag = super.onFling(e1, e2, Math.signum(velocityX) * 100.0f, 100.0f);
		} else {
			flag = false;
		}
		// The modulo wraps the position into the photo count. Position 7 with photoCount 5 shows 7
		// % 5 + 1 = 3, giving "3/5".
		NewHouseDetail.pageIndicator.setText(String.valueOf(getSelectedItemPosition() % HouseGalleryAdapter.photoCount+1)+"/"+String.valueOf(HouseGalleryAdapter.photoCount));		
		return flag;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
	
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		super.setAdapter(adapter);
		NewHouseDetail.pageIndicator.setText(String.valueOf(getSelectedItemPosition() % HouseGalleryAdapter.photoCount+1)+"/"+String.valueOf(HouseGalleryAdapter.photoCount));
	}

}
