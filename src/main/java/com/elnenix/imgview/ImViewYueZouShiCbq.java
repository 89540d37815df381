/*
 * Shows one chart image with a back button, using the house_detail_zoushi_bgimg layout. The "add"
 * extra is either a path joined to HttpUtil.siteUrl or the literal text "null", which selects
 * HttpUtil.emptyTrackImageUrl. ImageLoader.load fills a new ImageView that becomes the only child
 * of the ViewFlipper, and the progress bar is hidden as soon as that call returns. Flings still
 * reach onFling through the GestureDetector.
 */
package com.elnenix.imgview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.elnenix.R;
import com.elnenix.Util.HttpUtil;
import com.elnenix.Util.ImageLoader;

import org.apache.http.HttpException;

public class ImViewYueZouShiCbq extends Activity implements
		GestureDetector.OnGestureListener, View.OnClickListener {
	ViewFlipper flipper;
	GestureDetector gestureDetector;
	ProgressBar progressBar;
	ImageButton backButton;
	ImageLoader loader;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_back: {
			ImViewYueZouShiCbq.this.finish();
			break;

		}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loader is created before the layout is set and is used once, for the chart view.
		loader = new ImageLoader(ImViewYueZouShiCbq.this);

		Log.i("test", "oncreate成功");
		setContentView(R.layout.house_detail_zoushi_bgimg);
		Log.i("test", "setContentView成功");

		backButton = (ImageButton) findViewById(R.id.select_back);
		backButton.setOnClickListener(this);

		gestureDetector = new GestureDetector(this);

		flipper = (ViewFlipper) findViewById(R.id.imageview_bg);

		progressBar = (ProgressBar) findViewById(R.id.gallery_progress);
		Log.i("test", "progress成功");

		Intent intent = getIntent();
		Log.i("test", "getIntent成功");

		// The extra must be present, since a missing one reaches add.equals below as null and
		// throws.
		String add = intent.getStringExtra("add");
		Log.i("test", add);
		ImageView chartView = new ImageView(ImViewYueZouShiCbq.this);
		try {
			// 没有走势图时显示空白图 (load returns null while it downloads)
			if (!add.equals("null"))
				loader.load(chartView, HttpUtil.siteUrl + add);
			else
				loader.load(chartView, HttpUtil.emptyTrackImageUrl);
		} catch (HttpException e) {
			e.printStackTrace();
		}
		// The view is added even when load threw an HttpException, so the screen then shows an
		// empty view instead of closing.
		flipper.addView(chartView);
		flipper.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		Log.i("test", "成功添加走势图");
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;
		// With only the chart in the flipper, showNext and showPrevious keep it on screen. A swing
		// of more than 120 px, such as x=100 to x=300, is still reported as handled.
		if (e1.getX() - e2.getX() > 120) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_out));
			flipper.showNext();
			result = true;
		} else if (e1.getX() - e2.getX() < -120) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_out));
			flipper.showPrevious();
			result = true;
		}
		return result;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Every touch goes to the detector, which calls back into this activity's gesture methods.
		return gestureDetector.onTouchEvent(me);
	}
}
