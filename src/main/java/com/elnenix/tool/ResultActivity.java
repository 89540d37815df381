/*
 * Shows the loan result sent by the calculate button. onCreate binds the result views, reads the
 * five string extras and fills the texts, choosing the repayment label by repayment type. The back
 * button and the exit dialog's confirm button finish this screen. The options menu can also delete
 * plain files from the app's files directory.
 */
package com.elnenix.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elnenix.R;

import java.io.File;
import java.text.DecimalFormat;

public class ResultActivity extends Activity implements View.OnClickListener {

	private ImageButton backButton;
	private TextView allPriceText, totalPriceText, typeText, monthText,
			repaymentText;
	DecimalFormat decimalFormat = new DecimalFormat("0.00");

	/**
	 * Raw extra strings from the intent, shown as received with no reformatting.
	 */
	String sum, type, month, eachMonth, allPrice;
	private TextView   repaymentPriceText;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_back:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jjisuan);
		backButton = (ImageButton) findViewById(R.id.select_back);
		backButton.setOnClickListener(this);

		totalPriceText = (TextView) findViewById(R.id.totalPriceTxt);
		allPriceText = (TextView) findViewById(R.id.allPriceTxt);
		typeText = (TextView) findViewById(R.id.typeTxt);
		monthText = (TextView) findViewById(R.id.monthTxt);
		repaymentText = (TextView) findViewById(R.id.huankuanTxt);
		repaymentPriceText = (TextView) findViewById(R.id.huankuanPriceTxt);

		Intent intent = this.getIntent();

		sum = intent.getStringExtra("sum");
		type = intent.getStringExtra("type");
		month = intent.getStringExtra("month");
		eachMonth = intent.getStringExtra("eachMonth");
		allPrice = intent.getStringExtra("allPrice");

		// Type "1" is equal principal, whose eachMonth is the first month's payment, so the label
		// changes; otherwise the layout's own label text stays.
		if (type.equals("1")) {
			repaymentText.setText("首月还款：");
			typeText.setText("等额本金");
		} else {
			typeText.setText("等额本息");
		}

		// sum and allPrice are in ten-thousands, hence the 万元 suffix; the month count and the
		// monthly payment are shown without a unit.
		allPriceText.setText(new StringBuilder(String.valueOf(allPrice))
				.append(" 万元").toString());

		totalPriceText.setText(new StringBuilder(String.valueOf(sum))
				.append(" 万元").toString());

		monthText.setText(month);

		repaymentPriceText.setText(eachMonth);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 0 and 1 are the cases handled in onOptionsItemSelected.
		menu.add(0, 0, 0, "清除缓存");
		menu.add(0, 1, 0, "退出");
		return true;
	}

	/**item的点击事件**/

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			//点击清除缓存的时候调用 删除路径下的文件，也就是缓存
			File fps[] = getFilesDir().listFiles();
			// Deletes only plain files directly under getFilesDir, not the favourites databases (.db3).
			// Subfolders and their contents
			// stay, and failed deletes are ignored.
			if (fps != null) {
				for (File f : fps) {
					// 如果是一个文件 删除
					if (f.isFile() && !f.getName().contains(".db3")) {
						f.delete();
					}
				}
			}
			break;
		case 1:
			// 创建并显示退出对话框
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("是否退出本程序")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Finishes only this result screen, not ToolActivity.
							finish();
						}
					}).setNegativeButton("取消", new ResultCancelListener(this))
					.create().show();
			break;
		
		}
		// Every menu item is reported as handled.
		return true;
	}

	
}
