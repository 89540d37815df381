/*
 * Double-tapping the gallery's selected ZoomImageView toggles its zoom: MyGallery feeds its touch
 * events to a GestureDetector built on this listener. Each double tap animates the image toward
 * one of two scales around the gallery's centre, using the screen size until the gallery has been
 * laid out.
 */
package com.elnenix.imgview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener {

	final MyGallery gallery;

	GalleryGestureListener(MyGallery myGallery) {
		gallery = myGallery;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent event) {
		View view = gallery.getSelectedView();
		if (view instanceof ZoomImageView) {
			gallery.currentImage = (ZoomImageView) view;
			float scale = gallery.currentImage.getCurrentScale();
			// Zoomed past the fit scale, it returns to fit; otherwise it zooms to 1, so with a fit
			// of 0.5 the taps alternate between 1 and 0.5.
			if (scale > gallery.currentImage.getScaleRate()) {
				gallery.currentImage.animateZoom(
						gallery.currentImage.getScaleRate(),
						(ImViewArray.galleryWidth == 0 ? ImViewArray.screenWidth
								: ImViewArray.galleryWidth) / 2,
						(ImViewArray.galleryHeight == 0 ? ImViewArray.screenHeight
								: ImViewArray.galleryHeight) / 2);
			} else {
				gallery.currentImage
						.animateZoom(
								1F,
								(ImViewArray.galleryWidth == 0 ? ImViewArray.screenWidth
										: ImViewArray.galleryWidth) / 2,
								(ImViewArray.galleryHeight == 0 ? ImViewArray.screenHeight
										: ImViewArray.galleryHeight) / 2);
			}
		}
		// Returning true consumes the double tap.
		return true;
	}
}
