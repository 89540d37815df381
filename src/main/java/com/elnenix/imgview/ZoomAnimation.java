/*
 * Zooms a ZoomImageView linearly over 200 ms around a fixed pivot, re-posting itself on the
 * owner's handler until the duration has passed.
 */
package com.elnenix.imgview;

final class ZoomAnimation implements Runnable {
	final ZoomImageView owner;
	private final float duration;
	private final long startTime;
	private final float startScale;
	private final float scaleDelta;
	private final float pivotX;
	private final float pivotY;

	ZoomAnimation(ZoomImageView owner, long startTime, float startScale, float scaleDelta,
			float pivotX, float pivotY) {
		this.owner = owner;
		duration = 200F;
		this.startTime = startTime;
		this.startScale = startScale;
		this.scaleDelta = scaleDelta;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}

	@Override
	public final void run() {
		long now = System.currentTimeMillis();
		float elapsed = Math.min(duration, now - startTime);
		// scaleDelta is the change per millisecond, e.g. from 1 to 2 it is 0.005, giving 1.5 at
		// 100 ms; scaleTo takes an absolute target, so frames do not compound.
		float scale = startScale + scaleDelta * elapsed;
		owner.scaleTo(scale, pivotX, pivotY);
		if (elapsed < duration)
			owner.handler.post(this);
	}
}
