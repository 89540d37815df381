/*
 * Activity where the user picks house search filters: a price band on a seek bar, district,
 * property type, key type and quick spinners, and a keyword. On submit it puts the chosen values
 * as extras on the launching Intent with flag "you", sets result code 0, and saves the selections
 * to static AppState fields. The next onCreate reads those fields to restore the screen. The back
 * button and the back key both return result 0 with only flag "kong", so the caller can tell a
 * cancel from a submit.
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
import com.elnenix.Util.AppState;

public class NewHouseConditionExact extends Activity implements View.OnClickListener {
	ImageView backButton;
	Spinner quickSpinner;
	Spinner districtSpinner;
	Spinner propertyTypeSpinner;
	Spinner keyTypeSpinner;
	EditText buildEditText;
	Button submitButton;
	SeekBar priceSeekBar;
	TextView priceRangeText;
	/**
	 * Band index 0–9, matching the switch in onCreate. It is multiplied by 100 to place the thumb
	 * on the 0–900 seek bar, and saved to AppState.priceIndex on submit.
	 */
	int priceIndex;
	int lastPriceIndex =0;
	/**
	 * Price bounds sent as priceBegin and priceEnd. Both null means no price limit. The top band
	 * uses 999999 as its upper bound.
	 */
	String minPrice;
	String maxPrice;
	@Override
	public void onClick(View v) {//返回和提交按钮的事件处理函数
		 switch(v.getId()){
		 case R.id.select_back:
			// putExtras merges into the Intent that started this screen, so its original extras go
			// back to the caller together with flag "kong".
			Intent i1=super.getIntent();//通过getIntent方法获取Intent
			Bundle bs1 =new Bundle();//创建Bundle对象
			bs1.putString("flag","kong");
			i1.putExtras(bs1); //通过Intent的putExtras方法，传递打包对象
			this.setResult(0, i1);//调用setResult方法
			finish();
			
			
		 	break;
		
		 case R.id.submitCond://提交按钮事件处理，返回所选条件并保存当前选择
				Intent intent=super.getIntent();//通过getIntent方法获取Intent
				Bundle bs =new Bundle();//创建Bundle对象
				
				// Spinner items are sent as their display text through toString(). AppState below
				// stores the positions instead, because onCreate restores the spinners by
				// position.
				String district = districtSpinner.getSelectedItem().toString();
				String propertyType = propertyTypeSpinner.getSelectedItem().toString();
				String key = keyTypeSpinner.getSelectedItem().toString();
				String keyword = buildEditText.getText().toString();
				String quick =  quickSpinner.getSelectedItem().toString();
				
				bs.putString("priceBegin",minPrice);	
				bs.putString("flag","you");		
				bs.putString("priceEnd", maxPrice);
				bs.putString("district",district);
				bs.putString("propertyType",propertyType);
				bs.putString("key",key);
				bs.putString("quick",quick);
				bs.putString("et",keyword);
				intent.putExtras(bs); //通过Intent的putExtras方法，传递打包对象
				this.setResult(0, intent);//调用setResult方法
								
				// onCreate restores each spinner from its AppState field.
				AppState.priceIndex = priceIndex;
				AppState.districtIndex = districtSpinner.getSelectedItemPosition();
				AppState.keyTypeIndex = keyTypeSpinner.getSelectedItemPosition();
				AppState.saleStateIndex = quickSpinner.getSelectedItemPosition();
				AppState.propertyTypeIndex = propertyTypeSpinner.getSelectedItemPosition();				
				AppState.keyword = buildEditText.getText().toString();
				finish();break;
	 			
				
		 }
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {

		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_condition_exact);
		priceSeekBar = (SeekBar) findViewById(R.id.priceEndSeekBar);//获取价格滑动条
		// Each band is 100 steps wide, so band 3 sits at progress 300 and band 9 at 900.
		priceSeekBar.setMax(900);//设置seekbar的最大值
		
		priceRangeText = (TextView) findViewById(R.id.priceEnd);
		// A stored 0 skips this block, leaving minPrice and maxPrice null, which is the same as
		// the no-limit case.
		if(AppState.priceIndex!=0)
		{
			priceIndex = AppState.priceIndex;
			// For example, a stored index 4 puts the thumb at 400, shows 12000-14000元, and sets
			// minPrice "12000" and maxPrice "14000".
			priceSeekBar.setProgress(priceIndex*100);
			switch (priceIndex){//设置seekbar的当前值
			case 0: priceRangeText.setText("不限");minPrice=null;maxPrice=null;break;
			case 1: priceRangeText.setText("8000元以下");minPrice="0";maxPrice="8000";break;
			case 2: priceRangeText.setText("8000-10000元");minPrice="8000";maxPrice="10000";break;
			case 3: priceRangeText.setText("10000-12000元");minPrice="10000";maxPrice="12000";break;
			case 4: priceRangeText.setText("12000-14000元");minPrice="12000";maxPrice="14000";break;
			case 5: priceRangeText.setText("14000-16000元");minPrice="14000";maxPrice="16000";break;
			case 6: priceRangeText.setText("16000-18000元");minPrice="16000";maxPrice="18000";break;
			case 7: priceRangeText.setText("18000-20000元");minPrice="18000";maxPrice="20000";break;
			case 8: priceRangeText.setText("20000-30000元");minPrice="20000";maxPrice="30000";break;
			case 9: priceRangeText.setText("30000元以上");minPrice="30000";maxPrice="999999";break;
			
			}
			
		}
		// The listener is attached after the restore above. The setProgress call made before this
		// line therefore isn't delivered to it.
		priceSeekBar.setOnSeekBarChangeListener(new PriceSeekBarListener(this));
		districtSpinner = (Spinner) findViewById(R.id.DistrictSpinner);
		propertyTypeSpinner = (Spinner) findViewById(R.id.PropertyTypeSpinner);
		keyTypeSpinner = (Spinner) findViewById(R.id.KeyTypeSpinner);
		quickSpinner = (Spinner) findViewById(R.id.FindHouseQuickSpinner);
		buildEditText = (EditText) findViewById(R.id.build_et);
		 submitButton= (Button) findViewById(R.id.submitCond);  //底部submit（提交按钮事件）
	        submitButton.setOnClickListener(this);
	        
	        backButton = (ImageView) findViewById(R.id.select_back);
	        backButton.setOnClickListener(this);
		
		// Position 0 is a spinner's initial selection, so only non-zero stored positions need to
		// be applied.
		if(AppState.districtIndex != 0)
			districtSpinner.setSelection(AppState.districtIndex);
		if(AppState.propertyTypeIndex != 0)
			propertyTypeSpinner.setSelection(AppState.propertyTypeIndex);
		if(AppState.keyTypeIndex != 0)
			keyTypeSpinner.setSelection(AppState.keyTypeIndex);
		if(AppState.saleStateIndex != 0)
			quickSpinner.setSelection(AppState.saleStateIndex);
		// The keyword is restored only if a submit has stored one. Before that, AppState.keyword
		// is checked for null.
		if(AppState.keyword!=null)
			buildEditText.setText(AppState.keyword);
		if(AppState.propertyTypeIndex != 0)
			propertyTypeSpinner.setSelection(AppState.propertyTypeIndex);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 返回键事件处理
		Log.i("test", "KeyDown");
		// Only the first press of the back key sets the "kong" result and finishes. Auto-repeat
		// events, whose repeat count is above zero, skip this block.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			 Intent i1=super.getIntent();//通过getIntent方法获取Intent
				Bundle bs1 =new Bundle();//创建Bundle对象
				bs1.putString("flag","kong");
				i1.putExtras(bs1); //通过Intent的putExtras方法，传递打包对象
				this.setResult(0, i1);//调用setResult方法
		
			finish();
		}
		return false;
	}
}
