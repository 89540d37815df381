/*
 * Shows a swipeable set of pictures from the "add" extra, here a bare JSON array whose objects
 * carry a "picPath". Each path, prefixed with HttpUtil.siteUrl, becomes the tag of a new
 * ImageView. That view is handed to an ArrayImageLoadTask and added to the ViewFlipper in array
 * order. Touches go through the GestureDetector, whose onFling callback moves between those views.
 */
package com.elnenix.imgview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.elnenix.R;
import com.elnenix.Util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImViewArray2 extends Activity implements
		GestureDetector.OnGestureListener {
	GestureDetector gestureDetector;
	ViewFlipper flipper;
	ProgressBar progressBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jnews_detail_bgimg);
		
		// The activity listens to its own detector; onTouchEvent forwarding is what makes onFling
		// fire.
		gestureDetector = new GestureDetector(this);
		flipper = (ViewFlipper) findViewById(R.id.imageview_bg);
		progressBar = (ProgressBar) findViewById(R.id.gallery_progress);
		
		Intent intent = getIntent();
		String add = intent.getStringExtra("add");

		try {
			// Parsing stops at the first JSONException. Entries before it remain shown, and an
			// unparsable extra leaves the flipper empty.
			JSONArray pics = new JSONArray(add);

			int imgLength = pics.length();
			Log.i("imgLength",imgLength+"");
			for (int i = 0; i < imgLength; i++) {
				JSONObject picture = (JSONObject) pics.get(i);
				String referImg = picture.getString("picPath");
				
				Log.i("jon.add",referImg);
				ImageView imageView = new ImageView(ImViewArray2.this);
				// The task is given only the view, so the full URL is carried as its tag.
				imageView.setTag(HttpUtil.siteUrl + referImg);
				ArrayImageLoadTask task = new ArrayImageLoadTask(
						ImViewArray2.this);
				task.execute(imageView);
				imageView.setDrawingCacheEnabled(true);
				flipper.addView(imageView);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;
		// Only the x distance between press and release matters: 300 to 100 is 200 > 120, so next;
		// 100 to 300 is -200, so previous. Within 120, nothing happens and false is returned.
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
		return gestureDetector.onTouchEvent(me);
	}
}
