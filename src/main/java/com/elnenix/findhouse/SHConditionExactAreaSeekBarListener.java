/*
 * Turns the area bar's position into a level from 0 to 11, writes the matching label to areaText,
 * and stores the bounds as strings in minArea and maxArea on SHConditionExact. Level 0 sets both
 * bounds to null. The level goes into currentLevel, a field the price listener also writes, so it
 * holds whichever bar moved last. For example, progress 250 gives level 2, snaps the bar to 200
 * and stores 50 and 70.
 */
package com.elnenix.findhouse;

import android.widget.SeekBar;

final class SHConditionExactAreaSeekBarListener implements SeekBar.OnSeekBarChangeListener
{

    final SHConditionExact exact;

    SHConditionExactAreaSeekBarListener(SHConditionExact conditionExact)
    {
        exact = conditionExact;
    }

    // Snaps the bar to whole steps of 100 and maps each step to an area range
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Integer division drops the remainder: any progress from 300 to 399 is level 3.
        exact.currentLevel = progress / 100;
        // If the bar reports the snapped value back to this listener, that value gives the same
        // level, so the second pass changes nothing.
        exact.areaEndSeekBar.setProgress(exact.currentLevel * 100);
        switch(exact.currentLevel)
        {
        // Any level above 11 leaves both the label and the range unchanged.
        default:
            return;

        case 0:
            exact.areaText.setText("\u4E0D\u9650");
            exact.minArea = null;
            exact.maxArea = null;
            return;

        case 1:
            exact.areaText.setText("50\u5E73\u7C73\u4EE5\u4E0B");
            exact.minArea = "0";
            exact.maxArea = "50";
            return;

        case 2:
            exact.areaText.setText("50-70\u5E73\u7C73");
            exact.minArea = "50";
            exact.maxArea = "70";
            return;

        case 3:
            exact.areaText.setText("70-90\u5E73\u7C73");
            exact.minArea = "70";
            exact.maxArea = "90";
            return;

        case 4:
            exact.areaText.setText("90-110\u5E73\u7C73");
            exact.minArea = "90";
            exact.maxArea = "110";
            return;

        case 5:
            exact.areaText.setText("110-130\u5E73\u7C73");
            exact.minArea = "110";
            exact.maxArea = "130";
            return;

        case 6:
            exact.areaText.setText("130-150\u5E73\u7C73");
            exact.minArea = "130";
            exact.maxArea = "150";
            return;

        case 7:
            exact.areaText.setText("150-200\u5E73\u7C73");
            exact.minArea = "150";
            exact.maxArea = "200";
            return;

        case 8:
            exact.areaText.setText("200-300\u5E73\u7C73");
            exact.minArea = "200";
            exact.maxArea = "300";
            return;

        case 9:
            exact.areaText.setText("300-500\u5E73\u7C73");
            exact.minArea = "300";
            exact.maxArea = "500";
            return;

        case 10:
        case 11:
            exact.areaText.setText("500\u5E73\u7C73\u4EE5\u4E0A");
            // Only levels 10 and 11 leave the switch here, and the code below then sets the
            // open-ended top range.
            break;
        }
        exact.minArea = "500";
        exact.maxArea = "999999";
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
        if(exact.areaEndSeekBar.getProgress() == 0)
        {
            exact.areaText.setText("\u4E0D\u9650");
        }
    }
}
