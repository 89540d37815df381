package com.elnenix.imgview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pinch zoom: the scale follows the ratio of the current finger spacing to the spacing at the
 * first two-finger move.
 */
final class GalleryTouchListener implements View.OnTouchListener {

	final MyGallery gallery;
	float startDistance;
	float startZoom;

	GalleryTouchListener(MyGallery mygallery) {
		gallery = mygallery;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		View view1 = gallery.getSelectedView();
		if (view1 instanceof ZoomImageView) {
			gallery.currentImage = (ZoomImageView) view1;
			// 0 is ACTION_DOWN: reset the baseline and record the scale the pinch starts from.
			if (motionevent.getAction() == 0) {
				startDistance = 0.0F;
				startZoom = gallery.currentImage.getCurrentScale();
			}
			if (motionevent.getAction() == 2 && motionevent.getPointerCount() == 2) {//两个手指
				float distanceX = motionevent.getX(0) - motionevent.getX(1);
				float distanceY = motionevent.getY(0) - motionevent.getY(1);
				float distance = (float) Math.sqrt(distanceX * distanceX + distanceY
						* distanceY);
				// The first two-finger move only records the baseline distance.
				if (startDistance == 0.0F) {
					startDistance = distance;
				} else {
					// e.g. fingers 100 px apart at the start and 150 px now, from scale 1, give
					// scale 1.5.
					float f2 = distance / startDistance;
					// distanceX + getX(1) equals getX(0), so the pivot is the first finger.
					gallery.currentImage.scaleTo(startZoom * f2, distanceX
							+ motionevent.getX(1), distanceY
							+ motionevent.getY(1));
				}
			}
		}
		// Returning false lets MyGallery and its gesture detector still receive the event.
		return false;
	}
}
