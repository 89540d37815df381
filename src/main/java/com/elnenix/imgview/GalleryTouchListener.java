/*
 * Turns a two-finger drag on the gallery's selected ZoomImageView into a pinch zoom relative to
 * the scale recorded when the first finger went down.
 */
package com.elnenix.imgview;

import android.view.MotionEvent;
import android.view.View;

final class GalleryTouchListener implements View.OnTouchListener {

	final MyGallery gallery;
	float startDistance;
	float startZoom;

	GalleryTouchListener(MyGallery myGallery) {
		gallery = myGallery;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		View selected = gallery.getSelectedView();
		if (selected instanceof ZoomImageView) {
			gallery.currentImage = (ZoomImageView) selected;
			// Reset the baseline and record the scale the pinch starts from.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				startDistance = 0.0F;
				startZoom = gallery.currentImage.getCurrentScale();
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 2) {//两个手指
				float distanceX = event.getX(0) - event.getX(1);
				float distanceY = event.getY(0) - event.getY(1);
				float distance = (float) Math.sqrt(distanceX * distanceX + distanceY
						* distanceY);
				// The first two-finger move only records the baseline distance; later moves scale
				// by the distance over the baseline, e.g. fingers going from 100 to 150 px apart
				// at zoom 1 give 1.5.
				if (startDistance == 0.0F) {
					startDistance = distance;
				} else {
					float ratio = distance / startDistance;
					// distanceX plus getX(1) equals getX(0), so the first finger is the pivot.
					gallery.currentImage.scaleTo(startZoom * ratio, distanceX
							+ event.getX(1), distanceY
							+ event.getY(1));
				}
			}
		}
		// Returning false lets the gallery still handle the event.
		return false;
	}
}
