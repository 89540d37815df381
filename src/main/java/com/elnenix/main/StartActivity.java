/*
 * Shows the logo as the whole content view. A Handler created on the main thread then runs
 * LaunchMainRunnable with this activity after 2000 ms.
 */
package com.elnenix.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.elnenix.R;

/**
 * Launcher: shows the logo for a moment, then LaunchMainRunnable opens TabMain.
 */
public class StartActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView logo = new ImageView(this);
		logo.setImageResource(R.drawable.about_logo);
		setContentView(logo);
		new Handler().postDelayed(new LaunchMainRunnable(this), 2000);
	}
}
