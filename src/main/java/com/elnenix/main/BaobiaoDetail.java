/*
 * Shows one report passed in through the intent extras content, date and title. onCreate binds the
 * views, reads the extras and starts a thread whose run() posts message 1 (or 0 if posting throws)
 * to a DetailHandler. The handler, on the main thread, hides the progress bar and calls
 * populateContent. populateContent splits the HTML content into bold spans and the text between
 * line breaks, and adds a heading view and a body view to contentLayout for each matched pair
 * after the first. Tapping the error text starts the thread again, and the options menu deletes
 * files or opens an exit dialog.
 */
package com.elnenix.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnenix.R;
import com.elnenix.Util.ImageLoader;
import com.elnenix.Util.MyTextView;
import com.elnenix.Util.WidthConverter;

import java.io.File;

public class BaobiaoDetail extends Activity implements View.OnClickListener,Runnable {
	private Button commentButton;
	private ImageButton backButton;
	Thread loadThread;
	TextView sourceView;//文章来源
	TextView timeView;
	TextView contentIdView;
	TextView titleView;
	MyTextView contentView;
	private LinearLayout contentLayout;
	private String content;
	private String date; 
	private String title;
	private ImageLoader helper;
	/**
	 * onCreate reads entries 0 and 1, for the content size and the title size.
	 */
	final float[] textSizes = new float[] { 18,  19, 20, 22, 23, 24, 25, 26};
	ProgressBar progressBar;
	TextView errorText;
	Context context;
	ScrollView scrollView;
	ImageView[] imageViews = new ImageView[4];
	static int initialized = 0;
	String[] texts = new String[4];
	private LinearLayout.LayoutParams fullWidthParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * Built while the activity is constructed, so it handles messages on that thread's Looper.
	 * DetailHandler reaches progressBar, scrollView, errorText and loadThread through its detail
	 * field, so onCreate must have bound them before a message is handled.
	 */
	public Handler handler = new DetailHandler(this);
	Message message;

	/**
	 * Called by DetailHandler on message 1, after onCreate has filled title, date and content. A
	 * null content throws once the title and date are set. Any failure is caught and printed, and
	 * the views added before it stay in contentLayout.
	 */
	public final void populateContent() {
		try {
			titleView.setText(title);
			titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));    //粗体
			titleView.setTextSize(22);
			timeView.setText(date);
			Log.d("testbaobiaoreport", content);
			content.toString();
			/***以<br />和<b>为分段标记**/
			content = content + "<br />";
			// The trailing "<br />" gives the last body a closing marker. "</b>" becomes "<b>", so
			// both ends of a bold heading become "#"; other slashes are the text's own.
			content = content.replaceAll("\n", "").replaceAll("\t", "")
					.replaceAll("\r", "").replaceAll("<br />", "@")
					.replaceAll("</b>", "<b>").replaceAll("<b>", "#");	
			// Runs after the markers are placed because fromHtml drops the tags themselves. The @
			// and # characters pass through as plain text, so any @ or # already in the report
			// also counts as a marker.
			content = Html.fromHtml(content).toString();
			// marks has room for at most 18 markers per pass, because two -1 entries follow the last
			// marker. More markers throw before anything is shown.
			int[] marks = new int[20];
			int i = 0;
			int from = 0;
			int at = 0;
			// Example: for "x@ab@y@cd@" the markers sit at 1, 4, 6 and 9. The pairs (1,4) and
			// (6,9) give "ab" and "cd", and "x" and "y" are skipped. An odd marker count makes the
			// substring throw.
			while (at != -1) {
				at = content.indexOf("@", from);
				marks[i] = at;
				System.out.println(marks[i]);
				from = at + 1;
				i++;
			}
			marks[i] = -1;
			// marks holds at most nine pairs, so ten slots are enough. Unused slots stay null, and
			// that null ends the display loop below.
			String[] bodies = new String[10];
			int k = 0;
			i = 0;
			while (marks[i] != -1) {
				bodies[k] = content.substring(marks[i] + 1, marks[i + 1]);
				k++;
				i = i + 2;
			}
			System.out.println(bodies[0]);
			System.out.println(bodies[1]);
			System.out.println(bodies[2]);
			System.out.println(bodies[3]);
			
			
			// The same marks array is reused for the # markers. Old entries past the new -1
			// terminators are never read.
			i=0;
			from=0;
			at=0;
			while (at != -1) {
				at = content.indexOf("#", from);
				marks[i] = at;
				System.out.println(marks[i]);
				from = at + 1;
				i++;
			}
			marks[i] = -1;
			String[] headings = new String[10];
			k = 0;
			i = 0;
			while (marks[i] != -1) {
				headings[k] = content.substring(marks[i] + 1, marks[i + 1]);
				k++;
				i = i + 2;
			}
			System.out.println(headings[0]);
			System.out.println(headings[1]);
			System.out.println(headings[2]);
			System.out.println(headings[3]);
			// Headings and bodies are matched by position, and the loop stops at the first null in
			// either array. Index 0 is skipped. Example: for "#T#@a@#H1#@b@" the pairs are (T, a)
			// and (H1, b), and only H1 with b is added to the layout.
			int j=0;
			while(headings[j]!=null&&bodies[j]!=null){
			if(j!=0){
			headings[j]=headings[j].replaceAll(" ", "");
			headings[j] = WidthConverter.toFullWidth(headings[j]);
			// Every space in the body is removed first, and seven are then prepended as an indent.
			bodies[j]="       "+bodies[j].replaceAll(" ", "");
			// The closing line is added only to the body at index 3, whatever the number of pairs.
			if(j==3){
				bodies[j] = bodies[j] + "\n" + "      (完)";
			}
			bodies[j]=WidthConverter.toHalfWidth(bodies[j]);
			// Runs after toHalfWidth, so it widens the gap after each ASCII comma and semicolon in
			// the converted text.
			bodies[j]=bodies[j].replaceAll(",",",  ");
			bodies[j]=bodies[j].replaceAll(";",";  ");
			MyTextView headingView = new MyTextView(this.context);
			headingView.setPadding(0, 0, 0, 0);
			headingView.setLayoutParams(fullWidthParams);
			headingView.setTextSize(29);
			headingView.setContent(headings[j],this.context);
			headingView.applyBold();
			// Heading and body are appended in that order. Nothing clears contentLayout first, so
			// each call adds more views.
			contentLayout.addView(headingView);
			MyTextView bodyView = new MyTextView(this.context);
			bodyView.setPadding(0, 0, 0, 0);
			bodyView.setLayoutParams(fullWidthParams);
			bodyView.setContent(bodies[j],this.context);
			contentLayout.addView(bodyView);
			}
			j++;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public BaobiaoDetail() {
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.select_back:
			finish();
			break;
		case R.id.error_text:
			// The retry thread's run() posts message 1 again, so populateContent runs a second
			// time, on the content field it already rewrote, and appends to the views already
			// there.
			loadThread = new Thread(this);    //在此启动新线程
			loadThread.start();
			errorText.setVisibility(View.GONE);  //处于文字消失状态
			progressBar.setVisibility(View.VISIBLE);  //进度条可见
			break;
		}
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.baobiaoreport_detail);
		context = this;  
		helper = new ImageLoader(this);
		backButton = (ImageButton) findViewById(R.id.select_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setTextSize(textSizes[1]);
		sourceView = (TextView) findViewById(R.id.source_text);
		timeView = (TextView) findViewById(R.id.time);
		contentIdView = (TextView) findViewById(R.id.contentID);
		contentView = (MyTextView) findViewById(R.id.content);
		contentView.setTextSize(textSizes[0]);
		contentLayout = (LinearLayout) this
				.findViewById(R.id.contentlayout);
		errorText = (TextView) findViewById(R.id.error_text);
		errorText.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.gallery_progress);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		// Missing extras come back as null rather than throwing, so populateContent then receives
		// a null content.
		try {
			Intent intent = this.getIntent();
			content=intent.getStringExtra("content");
			date=intent.getStringExtra("date");
			title=intent.getStringExtra("title");
			sourceView.setText("透明售房网");
		} catch (Exception e) {
			Log.i("test", "sdf"+e.toString());
		}
		// The message the thread posts is handled on the main thread only after onCreate returns,
		// so every view looked up here is bound by then.
		loadThread = new Thread(this);
		loadThread.start();
		commentButton=(Button) findViewById(R.id.comment_imageview);
	}

	/**
	 * Item ids 0 and 1 are the ones matched in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);   
		menu.add(0,0,0,"清除缓存");
        menu.add(0,1,0,"退出");
        return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case 0:
        	// Only plain files directly under getFilesDir() are deleted, not the favourites databases
        	// (.db3). Subdirectories stay.
        	File[] files =this.getFilesDir().listFiles();
            if(files!=null){
				for(File f:files){
					if(f.isFile() && !f.getName().contains(".db3")){
						f.delete();
					}
				}
         }
        	break;
        case 1:
        	// The negative button's listener has an empty onClick, so that button only closes the
        	// dialog.
        	new AlertDialog.Builder(this)
            .setTitle("提示")
            .setMessage("是否退出本程序")
            .setPositiveButton("确定", new MainExitListener(this))
              .setNegativeButton("取消", new DetailDismissListener(this))
              .create()
              .show();
         break;
        }
		// Returns true for every item, including ids not handled above.
		return true;
	 }
	/**
	 * Runs on loadThread but loads nothing. It posts message 1 and falls back to message 0 only if
	 * posting throws.
	 */
	public void run() {
		Log.i("dev->Log", "RunStart");
		message = new Message();
		try {
			message.what = 1;
			handler.sendMessage(message);
		} catch (Exception exception) {
			exception.printStackTrace();
			message = handler.obtainMessage();
			message.what = 0;
			Log.i("test", "Exception:" + exception.toString());
			handler.sendMessage(message);
		}
	}
}
