/*
 * Turns the loan form into a result screen. It reads the amount, repayment type, term and rate
 * choices from ToolActivity's widgets, picks a monthly rate by the shared static mode, and
 * computes the monthly payment and the total. Modes 0 and 1 run the same two formulas on one
 * amount with different base rates. Mode 2 computes each amount at its own rate and adds the
 * parts. The figures reach ResultActivity as the string extras sum, type, month, eachMonth and
 * allPrice.
 */
package com.elnenix.tool;

import android.content.Intent;
import android.util.Log;
import android.view.View;

final class JisuanBtnClickListener implements View.OnClickListener{

	final  ToolActivity activity ;
	JisuanBtnClickListener(ToolActivity toolActivity){
		activity = toolActivity;
	}
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, ResultActivity.class);

		// Position 0 selects equal installments; any other position selects equal principal.
		int type = activity.typeSpinner.getSelectedItemPosition();
		double money1 = 0.0;
		
		
		// Empty or non-numeric input leaves money1 at 0.0 and the calculation still runs, so every
		// figure comes out as 0.
		try {
			money1 = Double.valueOf(activity.firstMoneyInput.getText()
					.toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		Log.i("type", "type" + type);
		Log.i("moneyDo1", "money" + money1);

		// 年限下标(年数-1)与每月还款额
		int year = 0;
		double payMonth = 0;

		if (ToolActivity.mode == 0) {
			// 商贷

			// 商贷利率
			double shangDaiRate = 0.005541666666666667;

			// The position is the term in years minus one, so position 19 gives 20 years and
			// (19+1)*12 = 240 payments.
			year = activity.yearSpinner.getSelectedItemPosition();

			int lilv1 = activity.rateSpinner.getSelectedItemPosition();

			// The base monthly rate is scaled by the factor at the rate spinner position; for
			// example, position 1 multiplies it by 1.1.
			shangDaiRate = shangDaiRate * ToolActivity.rateFactors[lilv1];

			// Terms longer than five years switch to a different base rate but keep the same
			// factor.
			if (year + 1 > 5) {

				// 5年以上
				shangDaiRate = 0.005666666666666667 * ToolActivity.rateFactors[lilv1];
			}

			Log.i("jon.lilv", "" + shangDaiRate);

			// Annuity payment P·r·(1+r)^n / ((1+r)^n − 1): with P = 100, r = 0.005 and n = 12 it
			// is about 8.61 per month.
			if (type == 0) {
				// 等额本息方式

				payMonth = money1 * shangDaiRate
						* Math.pow(1 + shangDaiRate, (year + 1) * 12)
						/ (Math.pow(1 + shangDaiRate, (year + 1) * 12) - 1);
				intent.putExtra("sum", "" + money1);
				intent.putExtra("type", "0");
				intent.putExtra("month", "" + (year + 1) * 12);
				// Amounts are in ten-thousands (ResultActivity labels sum and allPrice 万元), so the
				// monthly payment is scaled by 10000. Formatting to two decimals and parsing back
				// rounds it, and the string then drops trailing zeros, e.g. 1234.50 becomes
				// 1234.5.
				intent.putExtra("eachMonth", ""
						+ Double.parseDouble(activity.decimalFormat.format(payMonth * 10000)));
				// The total is n times the unrounded monthly payment.
				intent.putExtra("allPrice", ""
						+ Double.parseDouble(activity.decimalFormat.format(((year + 1) * 12)
								* payMonth)));

			} else {
				// money1/(年*12个月)

				// 等额本金方式
				payMonth = money1 / ((year + 1) * 12) + money1 * shangDaiRate;
				// Here the monthly figure is only the first month's payment, P/n principal plus a
				// month's interest on all of P. For example, P = 120, n = 120 and r = 0.005 give 1
				// + 0.6 = 1.6.
				intent.putExtra("sum", "" + money1);
				intent.putExtra("type", "1");
				intent.putExtra("month", "" + (year + 1) * 12);
				intent.putExtra("eachMonth", ""
						+ Double.parseDouble(activity.decimalFormat.format(payMonth * 10000)));

				// 还款总额
				double payAll = 0;

				// Month i pays interest on the principal still owed, P − i·P/n, so the loop sums
				// to r·P·(n+1)/2. With the numbers above that is 7260 × 0.005 = 36.3 interest, for
				// a total of 156.3.
				for (int i = 0; i < (year + 1) * 12; i++) {
					payAll += (money1 - i * money1 / ((year + 1) * 12))
							* shangDaiRate;
				}

				payAll = money1 + payAll;
				intent.putExtra(
						"allPrice",
						""
								+ Double.parseDouble(activity.decimalFormat
										.format(payAll)));

			}

		} else if(ToolActivity.mode == 1){
			// 公积金计算

			year = activity.yearSpinner.getSelectedItemPosition();

			int lilv1 = activity.rateSpinner.getSelectedItemPosition();

			// Same two formulas as mode 0; only the base rates differ.
			double gongJiJinRate = 0.0035 * ToolActivity.rateFactors[lilv1];

			if (year + 1 > 5) {

				// 5年以上
				gongJiJinRate = 0.003916666666666666 * ToolActivity.rateFactors[lilv1];
			}
			double payAll;
			if (type == 0) {
				// 等额本息方式

				payMonth = money1 * gongJiJinRate
						* Math.pow(1 + gongJiJinRate, (year + 1) * 12)
						/ (Math.pow(1 + gongJiJinRate, (year + 1) * 12) - 1);
				intent.putExtra("sum", "" + money1);
				intent.putExtra("type", "0");
				intent.putExtra("month", "" + (year + 1) * 12);
				intent.putExtra("eachMonth", ""
						+ Double.parseDouble(activity.decimalFormat.format(payMonth * 10000)));
				intent.putExtra("allPrice", ""
						+ Double.parseDouble(activity.decimalFormat.format(((year + 1) * 12)
								* payMonth)));

			} else {
				// money1/(年*12个月)

				// 等额本金方式
				payMonth = money1 / ((year + 1) * 12) + money1 * gongJiJinRate;
				intent.putExtra("sum", "" + money1);
				intent.putExtra("type", "1");
				intent.putExtra("month", "" + (year + 1) * 12);
				intent.putExtra("eachMonth", ""
						+ Double.parseDouble(activity.decimalFormat.format(payMonth * 10000)));

				// 还款总额
				payAll = 0;

				for (int i = 0; i < (year + 1) * 12; i++) {
					payAll += (money1 - i * money1 / ((year + 1) * 12))
							* gongJiJinRate;
				}

				payAll = money1 + payAll;
				intent.putExtra(
						"allPrice",
						""
								+ Double.parseDouble(activity.decimalFormat
										.format(payAll)));

			}

		}else if (ToolActivity.mode == 2){
			// 组合贷款

			double money2 = 0.0;
			//组合贷款的计算

			double payAll;
			try {
				// The second amount falls back to 0.0 on bad input, just like the first.
				money2 = Double.valueOf(activity.secondMoneyInput.getText()
						.toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			// 商贷利率
			double shangDaiRate = 0.005541666666666667;

			year = activity.yearSpinner.getSelectedItemPosition();
			int lilv1 = activity.rateSpinner.getSelectedItemPosition();

			// rateSpinner2 is bound only by layout 2, which is the layout shown whenever mode is
			// 2.
			int lilv2 = activity.rateSpinner2.getSelectedItemPosition();

			// lilv1 scales the rate used for money2, and lilv2 scales the rate used for money1.
			shangDaiRate = shangDaiRate * ToolActivity.rateFactors[lilv1];

			// 公积金利率
			double gongJiJinRate = 0.0035 * ToolActivity.rateFactors[lilv2];
			if (year + 1 > 5) {

				// 5年以上
				shangDaiRate = 0.005666666666666667 * ToolActivity.rateFactors[lilv1];
				gongJiJinRate = 0.003916666666666666 * ToolActivity.rateFactors[lilv2];
			}

			if (type == 0) {
				// 等额本息方式

				double payMonth1 = (money2 * shangDaiRate * Math.pow(1
						+ shangDaiRate, (year + 1) * 12))
						/ (Math.pow(1 + shangDaiRate, (year + 1) * 12) - 1);

				// In the combined loan, money1 uses the 公积金 rate and money2 the 商贷 rate.
				double payMonth2 = money1 * gongJiJinRate
						* Math.pow(1.0 + gongJiJinRate, (year + 1) * 12)
						/ (Math.pow(1 + gongJiJinRate, (year + 1) * 12) - 1);

				payMonth = payMonth1 + payMonth2;
				intent.putExtra("sum", "" + (money1 + money2));
				intent.putExtra("type", "0");
				intent.putExtra("month", "" + (year + 1) * 12);
				intent.putExtra("eachMonth", ""
						+ Double.parseDouble(activity.decimalFormat.format(payMonth * 10000)));
				intent.putExtra("allPrice", ""
						+ Double.parseDouble(activity.decimalFormat.format(((year + 1) * 12)
								* payMonth)));

			} else {
				// money1/(年*12个月)

				// 等额本金方式
				double payMonth1 = (money2 / ((year + 1) * 12) + money2
						* shangDaiRate);

				double payMonth2 = money1 / ((year + 1) * 12) + money1
						* gongJiJinRate;

				payMonth = payMonth1 + payMonth2;
				intent.putExtra("sum", "" + (money1 + money2));
				intent.putExtra("type", "1");
				intent.putExtra("month", "" + (year + 1) * 12);
				intent.putExtra("eachMonth", ""
						+ Double.parseDouble(activity.decimalFormat.format(payMonth * 10000)));

				// 还款总额
				payAll = 0;
				for (int i = 0; i < (year + 1) * 12; i++) {
					payAll += (money1 - i * money1 / ((year + 1) * 12))
							* gongJiJinRate;
				}

				payAll = money1 + payAll;
				// Each part's total is rounded to two decimals before the two are added.
				payAll = Double.parseDouble(activity.decimalFormat.format(payAll));
				double payAll1 = 0;
				for (int i = 0; i < (year + 1) * 12; i++) {
					payAll1 += (money2 - i * money2 / ((year + 1) * 12))
							* shangDaiRate;
				}
				payAll1 = money2 + payAll1;
				payAll1 = Double.parseDouble(activity.decimalFormat.format(payAll1));
				payAll = payAll1 + payAll;
				// Unlike the other branches, this value is not parsed back, so it keeps both
				// decimals, e.g. 156.30.
				intent.putExtra("allPrice", "" + activity.decimalFormat.format(payAll));

			}

		}

		

		Log.i("jon.all", ((year + 1) * 12) + "@" + payMonth);

		activity.startActivity(intent);
	}
}
