/*
 * An ImageView drawn through a matrix, so that its picture can be zoomed and panned in the
 * gallery. The drawn matrix is baseMatrix followed by suppMatrix; every zoom and pan goes into
 * suppMatrix, and the current zoom is read back from its X scale. setImageBitmap records the
 * bitmap size, computes the fit scale from the gallery or screen size, centres the picture and
 * animates toward that scale. Animations are Runnables posted to the view's Handler.
 */
package com.elnenix.imgview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;

public final class ZoomImageView extends ImageView {
	/**
	 * The fit scale: the largest zoom at which the whole bitmap fits the gallery.
	 */
	private float scaleRate;

	private int imageWidth;
	private int imageHeight;

	private int retryCount = 3;
	protected Matrix baseMatrix = new Matrix();
	protected Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float matrixValues[] = new float[9];
	protected Bitmap bitmap = null;
	int defaultWidth = -1;
	int defaultHeight = -1;

	float maxScale = 2.0F;
	/**
	 * Animation frames run on the thread that created the view.
	 */
	protected Handler handler = new Handler();

	public ZoomImageView(Context context) {
		super(context);
	}

	/**
	 * The same displayMatrix object is reused and overwritten on each call.
	 */
	private Matrix computeMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	public final float getScaleRate() {
		return scaleRate;
	}

	/**
	 * The total distance ScrollAnimation has applied so far; it is reset at each start.
	 */
	float lastScroll = 0F;

	protected final void startScrollAnimation(float direction) {// scrolls vertically by the given distance over 200 ms
		lastScroll = 0F;
		long startTime = System.currentTimeMillis();
		// The speed is in px per ms over 200 ms, e.g. 500 px gives 2.5.
		float translate = direction / 200F;
		handler.post(new ScrollAnimation(this, startTime, translate));
	}

	public final void translate(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		setImageMatrix(computeMatrix());
	}

	protected final void scaleTo(float scale, float centerX, float centerY) {
		float currentScale = getCurrentScale();

		// Zoom is capped at maxScale; there is no lower limit.
		if (scale > maxScale) {
			scale = maxScale;
		}
		System.out.println("scale" + scale);
		float finalScale = scale;
		// postScale multiplies the current zoom, so the ratio is used, e.g. from 1.2 to 1.8 it
		// posts 1.5.
		float deltaScale = finalScale / currentScale;
		suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(computeMatrix());
		if (bitmap != null) {
			Matrix matrix = computeMatrix();
			RectF rect = new RectF(0F, 0F, bitmap.getWidth(),
					bitmap.getHeight());

			matrix.mapRect(rect);

			float height = rect.height();
			float width = rect.width();

			float deltaX = 0F;
			float deltaY = 0F;
			int viewHeight = getHeight();
			// An image smaller than the view is centred; a larger one has any gap at its top or
			// bottom edge closed, e.g. height 600 in an 800 view with top 50 moves by 50.
			if (height < viewHeight) {
				deltaY = (viewHeight - height) / 2F - rect.top;
			} else if (rect.top > 0F) {
				deltaY = -rect.top;
			} else if (rect.bottom < viewHeight) {
				deltaY = getHeight() - rect.bottom;
			}

			int viewWidth = getWidth();
			if (width < viewWidth) {
				deltaX = (viewWidth - width) / 2F - rect.left;
			} else if (rect.left > 0F) {
				deltaX = -rect.left;
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
			translate(deltaX, deltaY);
			setImageMatrix(computeMatrix());
		}
	}

	public final int getImageWidth() {
		return imageWidth;
	}

	protected final void animateZoom(float scaleTo, float centerX, float centerY) {
		int animationDuration = 200;
		// The change per millisecond, which ZoomAnimation multiplies by the elapsed time.
		float deltaScale = (scaleTo - getCurrentScale()) / animationDuration;
		float currentScale = getCurrentScale();
		long startTime = System.currentTimeMillis();
		handler.post(new ZoomAnimation(this, startTime, currentScale,
				deltaScale, centerX, centerY));
	}

	public final int getImageHeight() {
		return imageHeight;
	}

	protected final float getCurrentScale() {
		suppMatrix.getValues(matrixValues);
		// This also refreshes widthRatio, half the screen width over the bitmap width.
		widthRatio = ImViewArray.screenWidth / 2F / imageWidth;
		return matrixValues[Matrix.MSCALE_X];
	}

	float widthRatio;

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The first back press is always consumed and tracked, so that onKeyUp can decide what to
		// do.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled() && getCurrentScale() > 1.0F) {
			scaleTo(1.0F, getWidth() / 2F, getHeight() / 2F);
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	@Override
	public final void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		this.bitmap = bitmap;
		// bitmap must not be null.
		imageHeight = bitmap.getHeight();
		imageWidth = bitmap.getWidth();
		System.out.println("imageHeight" + imageHeight);
		System.out.println("imageWidth" + imageWidth);
		// E.g. a 960x1200 bitmap in a 480x800 gallery gives min(0.5, 0.667) = 0.5.
		scaleRate = Math.min(
				(float) (ImViewArray.galleryWidth == 0 ? ImViewArray.screenWidth
						: ImViewArray.galleryWidth)
						/ imageWidth,
				(float) (ImViewArray.galleryHeight == 0 ? ImViewArray.screenHeight
						: ImViewArray.galleryHeight)
						/ imageHeight);
		System.out.println("scaleRate" + scaleRate);
		// layoutToCenter.
		float width = imageWidth * getCurrentScale();
		float height = imageHeight * getCurrentScale();
		float deltaX = (float) (ImViewArray.galleryWidth == 0 ? ImViewArray.screenWidth
				: ImViewArray.galleryWidth)
				- width;
		float deltaY = (float) (ImViewArray.galleryHeight == 0 ? ImViewArray.screenHeight
				: ImViewArray.galleryHeight)
				- height;
		// A picture wider or taller than the area gets no offset on that axis; a smaller one is
		// shifted by half the spare space.
		if (deltaX > 0) {
			deltaX = deltaX / 2F;
		} else {
			deltaX = 0F;
		}
		if (deltaY > 0) {
			deltaY = deltaY / 2F;
		} else {
			deltaY = 0F;
		}
		translate(deltaX, deltaY);
		setImageMatrix(computeMatrix());

		setScaleType(ImageView.ScaleType.MATRIX);

		// Starts from the current zoom and animates to the fit scale around the gallery centre.
		animateZoom(
				scaleRate,
				(ImViewArray.galleryWidth == 0 ? ImViewArray.screenWidth
						: ImViewArray.galleryWidth) / 2,
				(ImViewArray.galleryHeight == 0 ? ImViewArray.screenHeight
						: ImViewArray.galleryHeight) / 2);
		System.out.println("layoutToCenter called");
	}

}
