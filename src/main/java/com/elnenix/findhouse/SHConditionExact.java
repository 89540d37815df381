/*
 * Screen that gathers second-hand house search filters and hands them back to the activity that
 * started it. onCreate binds the spinners, the keyword box, two seek bars and two click targets,
 * and onClick and onKeyDown are the only exits. Submitting packs the spinner texts, the keyword
 * and the four price and area bound fields into the launching intent with flag "you". The back
 * image and the back key send flag "kong" instead. Both paths use result code 0, so the caller
 * tells them apart only by the flag.
 */
package com.elnenix.findhouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.elnenix.R;

public class SHConditionExact extends Activity implements View.OnClickListener {

	int currentLevel;
	/**
	 * Bounds sent on submit. This class only reads them, and SHList leaves out any that arrive
	 * null.
	 */
	String minPrice, maxPrice, minArea, maxArea;
	Spinner districtSpinner, roomNumSpinner, isCheckSpinner;
	EditText buildEditText;
	TextView priceText, areaText;
	Button submitButton;
	ImageView selectBackImage;
	SeekBar priceEndSeekBar, areaEndSeekBar;
	int zeroCounter = 0;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.submitCond:
			// The launching intent is reused to carry the result, so the empty Intent made above
			// is dropped in both branches.
			intent = this.getIntent();
			Bundle bundle = new Bundle();
			String district = this.districtSpinner.getSelectedItem().toString(); // 区域
			String roomNum = this.roomNumSpinner.getSelectedItem().toString(); // 房间数量
			String isCheck = this.isCheckSpinner.getSelectedItem().toString(); // 是否审查
			String et = this.buildEditText.getText().toString(); // 输入的楼盘名
			// SHList treats any flag other than "kong" as a new filter set and rebuilds its whole
			// query from these keys.
			bundle.putString("flag", "you");
			bundle.putString("priceBegin", minPrice);
			bundle.putString("priceEnd", maxPrice);
			bundle.putString("areaBegin", minArea);
			bundle.putString("areaEnd", maxArea);
			bundle.putString("district", district);
			bundle.putString("roomNum", roomNum);
			bundle.putString("isCheck", isCheck);
			bundle.putString("et", et);
			intent.putExtras(bundle);
			// Result code 0 is the only code SHList accepts in onActivityResult.
			this.setResult(0, intent);
			finish();
			break;
		case R.id.select_back:
			intent = this.getIntent();
			bundle = new Bundle();
			bundle.putString("flag", "kong");
			intent.putExtras(bundle);
			this.setResult(0, intent);
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.secondhouse_condition_exact);
		priceEndSeekBar = (SeekBar) findViewById(R.id.priceEndSeekBar);
		areaEndSeekBar = (SeekBar) findViewById(R.id.areaEndSeekBar);
		districtSpinner = (Spinner) this.findViewById(R.id.DistrictSpinner);
		roomNumSpinner = (Spinner) this.findViewById(R.id.roomNumSpinner);
		isCheckSpinner = (Spinner) this.findViewById(R.id.isCheckSpinner);
		buildEditText = (EditText) this.findViewById(R.id.build_et);
		priceText = (TextView) this.findViewById(R.id.priceEnd);
		areaText = (TextView) this.findViewById(R.id.areaEnd);
		submitButton = (Button) this.findViewById(R.id.submitCond);
		this.submitButton.setOnClickListener(this);
		selectBackImage = (ImageView) this.findViewById(R.id.select_back);
		this.selectBackImage.setOnClickListener(this);

		// 设置SeekBar最大值
		priceEndSeekBar.setMax(1100);
		areaEndSeekBar.setMax(1100);

		// 设置SeekBar监听方法
		priceEndSeekBar.setOnSeekBarChangeListener(new SHConditionExactPriceSeekBarListener(this));
		areaEndSeekBar.setOnSeekBarChangeListener(new SHConditionExactAreaSeekBarListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("test", "KeyDown");
		// Only the first back event, not auto-repeats, sends the cancel flag. Returning false
		// leaves the key event unconsumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intent = this.getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("flag", "kong");
			intent.putExtras(bundle);
			this.setResult(0, intent);
			finish();
		}
		return false;
	}
}
