/*
 * Maps a price seek bar to one of ten price bands on the condition page. It stores the band index,
 * the shown range text, and the string bounds minPrice and maxPrice.
 */
package com.elnenix.findhouse;

import android.widget.SeekBar;

class PriceSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final NewHouseConditionExact conditionPage;

	PriceSeekBarListener(NewHouseConditionExact newHouseExact) {
		this.conditionPage = newHouseExact;
	}

	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Integer division snaps the progress to a band. For example, 457 becomes index 4, the bar
		// is reset to 400, and 12000-14000元 is selected with bounds 12000 and 14000.
		conditionPage.priceIndex = progress / 100;

		// The snapped value maps to the same index, so any listener call it causes sets the same
		// band again.
		conditionPage.priceSeekBar.setProgress(conditionPage.priceIndex * 100);

		switch (conditionPage.priceIndex) {
		case 9:
			conditionPage.priceRangeText.setText("30000元以上");
			conditionPage.minPrice = "30000";
			conditionPage.maxPrice = "999999";
			break;
		case 8:
			conditionPage.priceRangeText.setText("20000-30000元");
			conditionPage.minPrice = "20000";
			conditionPage.maxPrice = "30000";
			break;
		case 7:
			conditionPage.priceRangeText.setText("18000-20000元");
			conditionPage.minPrice = "18000";
			conditionPage.maxPrice = "20000";
			break;
		case 6:
			conditionPage.priceRangeText.setText("16000-18000元");
			conditionPage.minPrice = "16000";
			conditionPage.maxPrice = "18000";
			break;
		case 5:
			conditionPage.priceRangeText.setText("14000-16000元");
			conditionPage.minPrice = "14000";
			conditionPage.maxPrice = "16000";
			break;
		case 4:
			conditionPage.priceRangeText.setText("12000-14000元");
			conditionPage.minPrice = "12000";
			conditionPage.maxPrice = "14000";
			break;
		case 3:
			conditionPage.priceRangeText.setText("10000-12000元");
			conditionPage.minPrice = "10000";
			conditionPage.maxPrice = "12000";
			break;
		case 2:
			conditionPage.priceRangeText.setText("8000-10000元");
			conditionPage.minPrice = "8000";
			conditionPage.maxPrice = "10000";
			break;
		case 1:
			conditionPage.priceRangeText.setText("8000元以下");
			conditionPage.minPrice = "0";
			conditionPage.maxPrice = "8000";
			break;
		// Index 0 clears both bounds to null to match the 不限 text, while index 9 uses 999999 as
		// its upper bound.
		case 0:
			conditionPage.priceRangeText.setText("不限");
			conditionPage.minPrice = null;
			conditionPage.maxPrice = null;
			break;
		// Any index outside 0 to 9 keeps the earlier text and bounds.
		default:
			break;
		}

	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	// 当拖动停止后 将会触发此事件
	public final void onStopTrackingTouch(SeekBar seekbar) {
		if (conditionPage.priceSeekBar.getProgress() == 0) {
			conditionPage.priceRangeText.setText("不限");
		}
	}
}
