package com.elnenix.imgview;

/**
 * Reposts itself on the view's handler, scaling linearly until 200 ms have passed.
 */
final class ZoomAnimation implements Runnable {
	final ZoomImageView owner;
	private final float duration;
	private final long startTime;
	private final float startScale;
	private final float scaleDelta;
	private final float pivotX;
	private final float pivotY;

	ZoomAnimation(ZoomImageView zoomimageview, long l, float f, float f1,
			float f2, float f3) {
		owner = zoomimageview;
		duration = 200F;
		startTime = l;
		startScale = f;
		scaleDelta = f1;
		pivotX = f2;
		pivotY = f3;
	}

	@Override
	public final void run() {
		long l = System.currentTimeMillis();
		// Elapsed time is clamped to 200 ms, so the last frame lands exactly on startScale +
		// scaleDelta * 200.
		float f = Math.min(duration, l - startTime);
		float f1 = startScale + scaleDelta * f;
		owner.scaleTo(f1, pivotX, pivotY);
		if (f < duration)
			owner.handler.post(this);
	}
}
