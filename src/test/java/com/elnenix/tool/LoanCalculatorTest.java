/*
 * Fills ToolActivity's amount inputs, picks the loan type and term spinners, presses calculate and
 * checks the string extras of the intent it starts; two tests also build ResultActivity from that
 * intent.
 */
package com.elnenix.tool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elnenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoanCalculatorTest {

	/**
	 * Each test gets a fresh activity, because JUnit makes a new instance of the class for each
	 * test method.
	 */
	private ToolActivity tool = Robolectric.buildActivity(ToolActivity.class).setup().get();

	/**
	 * Type 0 is equal payment and type 1 equal principal. Year position n means n + 1 years, so
	 * position 9 is 120 months.
	 */
	private Intent calculate(int type, int yearPosition) {
		tool.typeSpinner.setSelection(type);
		tool.yearSpinner.setSelection(yearPosition);
		tool.findViewById(R.id.jisuanBtn).performClick();
		return shadowOf(tool).getNextStartedActivity();
	}

	@Test
	public void commercialLoanShowsItsRepaymentOnTheResultScreen() {
		tool.firstMoneyInput.setText("100");
		Intent result = calculate(0, 9);
		ResultActivity screen = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
		assertEquals("100.0 万元", text(screen, R.id.totalPriceTxt));
		assertEquals("等额本息", text(screen, R.id.typeTxt));
		assertEquals("120", text(screen, R.id.monthTxt));
		// 11508.03 × 120 = 1380963.6 yuan, which shows as 138.1 万.
		assertEquals("11508.03", text(screen, R.id.huankuanPriceTxt));
		assertEquals("138.1 万元", text(screen, R.id.allPriceTxt));
	}

	@Test
	public void termsOverFiveYearsTakeTheSecondBaseRate() {
		tool.firstMoneyInput.setText("100");
		// Positions 4 and 5 are five and six years, on either side of the switch to the second
		// base rate.
		assertEquals("19636.48", calculate(0, 4).getStringExtra("eachMonth"));
		assertEquals("16953.13", calculate(0, 5).getStringExtra("eachMonth"));
	}

	@Test
	public void equalPrincipalGivesTheFirstMonthAndTheTotal() {
		tool.firstMoneyInput.setText("100");
		Intent result = calculate(1, 9);
		// With 100万 over 120 months, the principal share is 1000000 / 120 = 8333.33, leaving
		// 5666.67 interest, which is 6.8 % a year. Total interest of 5666.67 × 121 / 2 ≈ 342833
		// gives 134.28 万.
		assertEquals("14000.0", result.getStringExtra("eachMonth"));
		assertEquals("134.28", result.getStringExtra("allPrice"));
		ResultActivity screen = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
		assertEquals("首月还款：", text(screen, R.id.huankuanTxt));
		assertEquals("等额本金", text(screen, R.id.typeTxt));
	}

	@Test
	public void combinedLoanAddsTheFundAndCommercialParts() {
		tool.findViewById(R.id.zhBtn).performClick();
		tool.firstMoneyInput.setText("40");
		tool.secondMoneyInput.setText("60");
		Intent result = calculate(0, 19);
		assertEquals("100.0", result.getStringExtra("sum"));
		assertEquals("7154.02", result.getStringExtra("eachMonth"));
	}

	@Test
	public void emptyAmountGivesZero() {
		tool.findViewById(R.id.gjjBtn).performClick();
		// Fund-only loan with no amount entered; the empty input is counted as 0.
		Intent result = calculate(1, 0);
		assertEquals("0.0", result.getStringExtra("sum"));
		assertEquals("0.0", result.getStringExtra("eachMonth"));
	}

	private static String text(ResultActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
