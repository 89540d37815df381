/*
 * Chooses a BitmapFactory inSampleSize from the decoded bounds. It takes the larger of the ratio
 * set by the pixel budget and the factor that brings the smaller side down toward 800.
 */
package com.elnenix.Util;

import android.graphics.BitmapFactory;

public final class BitmapSampler {
	
	public static int computeSampleSize(BitmapFactory.Options options, int targetSize) {
		double w = options.outWidth;
		double h = options.outHeight;
		int candidate;

		// -1 means no pixel budget, so only the 800 rule applies.
		if (targetSize == -1) {
			candidate = 1;
		} else {
			candidate = (int) Math.ceil(Math.sqrt(w * h / (double) targetSize));
		}

		int candidateW = (int) Math.min(Math.floor(w / 800), Math.floor(h / 800));
		if (candidateW < candidate) {
			candidateW = candidate;
		}

		// Up to 8, round up to a power of 2; above that, to a multiple of 8
		if (candidateW <= 8) {
			int p = 1;
			while (p < candidateW) {
				p <<= 1;
			}
			candidateW = p;
		} else {
			// Example: 10 becomes 16 and 17 becomes 24.
			candidateW = 8 * ((candidateW + 7) / 8);
		}
		return candidateW;
	}
}
