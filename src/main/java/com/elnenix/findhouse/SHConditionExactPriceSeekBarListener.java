/*
 * Turns the price bar's position into a level from 0 to 11, writes the matching label to
 * priceText, and stores the bounds as strings in minPrice and maxPrice on SHConditionExact. Level
 * 0 sets both bounds to null. Each stored bound is ten thousand times the number shown in its
 * label; for example, level 2 shows 50-80 and stores 500000 and 800000. The level is written to
 * currentLevel, which the area listener shares.
 */
package com.elnenix.findhouse;

import android.widget.SeekBar;

final class SHConditionExactPriceSeekBarListener implements SeekBar.OnSeekBarChangeListener
{

    final SHConditionExact exact;

    SHConditionExactPriceSeekBarListener(SHConditionExact conditionExact)
    {
        exact = conditionExact;
    }

    // Snaps the bar to whole steps of 100 and maps each step to a price range
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // For example, progress 1150 gives level 11. The bar snaps to 1100 and the bounds become
        // 10000000 and 9999999999.
        exact.currentLevel = progress / 100;
        // If the bar reports the snapped value back to this listener, that value gives the same
        // level, so the second pass changes nothing.
        exact.priceEndSeekBar.setProgress(exact.currentLevel * 100);
        switch(exact.currentLevel)
        {
        // Progress of 1200 or more gives a level above 11, which leaves the label and bounds as
        // they were.
        default:
            return;

        case 0:
            exact.priceText.setText("\u4E0D\u9650");
            exact.minPrice = null;
            exact.maxPrice = null;
            return;

        case 1:
            exact.priceText.setText("50\u4E07\u5143\u4EE5\u4E0B");
            exact.minPrice = "0";
            exact.maxPrice = "500000";
            return;

        case 2:
            exact.priceText.setText("50-80\u4E07\u5143");
            exact.minPrice = "500000";
            exact.maxPrice = "800000";
            return;

        case 3:
            exact.priceText.setText("80-100\u4E07\u5143");
            exact.minPrice = "800000";
            exact.maxPrice = "1000000";
            return;

        case 4:
            exact.priceText.setText("100-120\u4E07\u5143");
            exact.minPrice = "1000000";
            exact.maxPrice = "1200000";
            return;

        case 5:
            exact.priceText.setText("120-150\u4E07\u5143");
            exact.minPrice = "1200000";
            exact.maxPrice = "1500000";
            return;

        case 6:
            exact.priceText.setText("150-200\u4E07\u5143");
            exact.minPrice = "1500000";
            exact.maxPrice = "2000000";
            return;

        case 7:
            exact.priceText.setText("200-250\u4E07\u5143");
            exact.minPrice = "2000000";
            exact.maxPrice = "2500000";
            return;

        case 8:
            exact.priceText.setText("250-300\u4E07\u5143");
            exact.minPrice = "2500000";
            exact.maxPrice = "3000000";
            return;

        case 9:
            exact.priceText.setText("300-500\u4E07\u5143");
            exact.minPrice = "3000000";
            exact.maxPrice = "5000000";
            return;

        case 10:
            exact.priceText.setText("500-1000\u4E07\u5143");
            exact.minPrice = "5000000";
            exact.maxPrice = "10000000";
            return;

        case 11:
            exact.priceText.setText("1000\u4E07\u5143\u4EE5\u4E0A");
            exact.minPrice = "10000000";
            // The upper bound is kept as text; it is larger than the int range.
            exact.maxPrice = "9999999999";
            return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar)
    {
        // On release at 0 the label is set to the no-limit text again; the bounds are already null
        // from level 0.
        if(exact.priceEndSeekBar.getProgress() == 0)
        {
            exact.priceText.setText("\u4E0D\u9650");
        }
    }
}
