/*
 * Moves a ZoomImageView vertically at a constant speed over 200 ms, re-posting itself on the
 * owner's handler until time runs out.
 */
package com.elnenix.imgview;

final class ScrollAnimation implements Runnable
{

	final ZoomImageView owner;
	private final float duration;//持续时间
	private final long startTime;
	private final float scrollSpeed;

	ScrollAnimation(ZoomImageView owner, long startTime, float scrollSpeed)
	{
		this.owner = owner;
		duration = 200F;
		this.startTime = startTime;
		this.scrollSpeed = scrollSpeed;
	}

	@Override
	public final void run()
	{
		long nowTime = System.currentTimeMillis();
		float timeDif = Math.min(duration, nowTime - startTime);
		// Only the change since the last frame is applied, using owner.lastScroll; e.g. at 0.5
		// px/ms, frames at 60 and 80 ms add 10 px, and the total ends at 100 px.
		owner.translate(0F, scrollSpeed * timeDif - owner.lastScroll);
		owner.lastScroll = scrollSpeed * timeDif;
		if(timeDif < duration)
			owner.handler.post(this);//循环
	}
}
