/*
 * Shows the setting layout and finishes on a click of select_back, the only view that uses this
 * listener, so onClick does not check the view id.
 */
package com.elnenix.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.elnenix.R;

/**
 * Settings screen: the title bar, whose back button closes it.
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		findViewById(R.id.select_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
