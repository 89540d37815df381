/*
 * Shows the pictures from the "add" extra, a JSON array, in a MyGallery through a GalleryAdapter,
 * opening at AppState.currentPage. A label shows the current position as a page number out of
 * GalleryAdapter.pageCount. The activity publishes itself as AppState.imageArray and keeps the
 * page label, gallery and screen and gallery sizes in static fields, so each new instance
 * overwrites what the previous one left. The back button finishes it, and onTouch scales the
 * selected gallery item with a two-finger pinch.
 */
package com.elnenix.imgview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenix.R;
import com.elnenix.Util.AppState;

import org.json.JSONArray;
import org.json.JSONException;

public class ImViewArray extends Activity implements View.OnClickListener, View.OnTouchListener {
	
	ProgressBar progressBar;
	public static TextView pageText;
	static MyGallery gallery;
	public static int screenWidth=0;
	public static int screenHeight=0;
	public  static int galleryHeight=0;
	public static int galleryWidth=0;
	private RelativeLayout titleBar;
	private Intent intent;
	
	/**
	 * Pinch state: pinching is true from a qualifying second-finger down until a finger lifts.
	 * startDistance is the finger spacing at the last applied step, and scale is the running size
	 * factor, starting at 1.0.
	 */
	private boolean pinching;
	private float currentDistance;
	float startDistance=0;
	float scale = 1.0f;// 原始比例
	
	
	ImageButton backButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jnews_detail_bgimg);
		titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		backButton = (ImageButton) findViewById(R.id.select_back);
		backButton.setOnClickListener(this);
		
		
		progressBar = (ProgressBar) findViewById(R.id.gallery_progress);
		
		pageText=(TextView) findViewById(R.id.page);
		intent=getIntent();
		
		AppState.imageArray=this;
		
		gallery=(MyGallery) findViewById(R.id.gallery);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		String add = intent.getStringExtra("add");
		
		try {
		JSONArray pictures=new JSONArray(add);
		System.out.println("getjosonarry in imviewarray");
	// The adapter, selection and label are set only when the gallery has no adapter yet; a parse
	// failure skips all three.
	if(gallery.getAdapter()==null){
		System.out.println("gallery.getAdapter() ==null");
		GalleryAdapter imgAdapter=new GalleryAdapter(this, pictures);
		gallery.setAdapter(imgAdapter);
		gallery.setSelection(AppState.currentPage);	
		// Position wraps by pageCount: with pageCount 5 and position 7, the label reads 7 % 5 + 1
		// = 3, shown as "3/5".
		pageText.setText(String.valueOf(gallery.getSelectedItemPosition() % GalleryAdapter.pageCount + 1) + "/" + String.valueOf(GalleryAdapter.pageCount));

	}	
		System.out.println("setadapter to gallery in imviewarray");

		System.out.println("add"+add);

		System.out.println("setselection to gallery in imviewarray");	
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println("JSONException in imviewarray");
		}

		screenWidth=getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		System.out.println("screenWidth"+ screenWidth);
		screenHeight=getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		// galleryWidth and galleryHeight are passed as measure specs before being overwritten with
		// the gallery's current size.
		gallery.measure(galleryWidth, galleryHeight);
		galleryHeight = gallery.getHeight();
		galleryWidth = gallery.getWidth();
		
		System.out.println("screenHeight"+screenHeight);
		System.out.println("galleryHeight"+galleryHeight);
		System.out.println("galleryWidth"+galleryWidth);
		
	}
	// 恢复系统状态
		@Override
		protected void onRestoreInstanceState(Bundle savedInstanceState) {
			// The orientation is only logged. The adapter is then asked for the view at
			// AppState.currentPage with no convert view or parent, and the result is not kept.
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				int orientation = display.getOrientation();
				System.out.println("orientation"+orientation);
				if(orientation==Surface.ROTATION_90){
					System.out.println("orientation横屏");
				}
			gallery.getAdapter().getView(AppState.currentPage, null, null);
			super.onRestoreInstanceState(savedInstanceState);
		}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_back:
			ImViewArray.this.finish();
			break;
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// Masking strips the pointer index bits, so a second or later finger going down or up
		// matches the POINTER cases.
		switch (action & MotionEvent.ACTION_MASK) {
		// 多点触摸
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = spacing(event); // 获取两点之间的距离
			if (startDistance > 5f) { // 当两点之间的距离大于5f时算作第二点触摸
				pinching = true;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			pinching = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pinching) {
				currentDistance = spacing(event);
				if (currentDistance < 5f)
					return false;
				// Example: fingers 100 px apart spread to 160, so diff is 60 and delta is 60 / 854
				// ≈ 0.070. Scale goes from 1.0 to about 1.070, and the selected item is resized to
				// about 513 by 914. Nonzero moves of 5 px or less return true without resetting
				// startDistance, so small steps add up until one passes 5.
				float diff = currentDistance - startDistance;
				if (diff == 0)
					return false;
				if (Math.abs(diff) > 5f) {
					float delta = diff / 854.0f;
					ScaleAnimation animation = new ScaleAnimation(scale,scale+delta,
							scale,scale+delta,Animation.RELATIVE_TO_SELF,
							0.5f,Animation.RELATIVE_TO_SELF,0.5f);
					animation.setDuration(100);
					animation.setFillAfter(true);
					animation.setFillEnabled(true);
					scale=scale+delta;
					gallery.getSelectedView().setLayoutParams(new Gallery.LayoutParams((int) (480.0f * scale),(int) (scale * 854.0f)));

					startDistance = currentDistance;
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		
		return false;
	}
/**
 * 获取两点间的距离
 */
private static float spacing(MotionEvent event) {
	float x = event.getX(0) - event.getX(1);
	float y = event.getY(0) - event.getY(1);
	return FloatMath.sqrt(x * x + y * y);
}
}
