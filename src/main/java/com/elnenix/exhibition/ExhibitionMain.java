/*
 * Activity that shows property listings under two tabs, hot and new, each with its own layout from
 * layoutIds. initViews binds the current layout's views and starts a loader thread that runs
 * run(): it checks mobile data and wifi state, fetches the JSON list from listUrl unless
 * AppGlobals already holds an adapter for this tab, then posts what=1 to MainHandler, or what=0
 * when offline or on any error. The tab listeners set tabIndex and listUrl and then call
 * switchTab, which inflates the other layout and restarts the whole cycle. Its package-visible
 * fields are the state that those helper classes read and write.
 */
package com.elnenix.exhibition;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenix.R;
import com.elnenix.Util.AppGlobals;
import com.elnenix.Util.HttpUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitionMain extends Activity implements Runnable,
		View.OnClickListener {

	private LinearLayout hotTab, newTab;

	ImageView backButton;
	TextView errorText;

	ProgressBar loadingBar;

	Thread loaderThread;

	ListView listView;

	Message message;

//	当前标签  0是热门 1是最新
	int tabIndex = 0;

	/**
	 * Indexed by tabIndex, so the hot layout must stay first and the new layout second.
	 */
	private int[] layoutIds = { R.layout.exhibition_gallery_activity,
			R.layout.exhibition_gallery_activity2 };

	TelephonyManager telephonyManager;

	//列表数组
	JSONArray propertyList = null;
	/**
	 * Holds the whole parsed response; only its propertyList array is read.
	 */
	JSONObject propertyJson = null;

	int dataState = 0;

	/**
	 * Set by run() before it decides whether to fetch; false means an error message has already
	 * been posted.
	 */
	boolean networkOk = true;

	/**
	 * The default matches the hot tab; HotTabListener and NewTabListener rebuild it before each
	 * switch.
	 */
	String listUrl = HttpUtil.androidBaseUrl
			+ "/propertyManage/propertyListAction.action?sortMethod=clickNum";

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's Looper and
	 * the loader thread's messages are handled on the UI thread.
	 */
	public Handler handler = new MainHandler(this);

//	初始化界面控件
	private void initViews() {

		// Every lookup here needs setContentView to have run first, because switchTab replaces the
		// whole view tree and these fields must be rebound to the new views.
		hotTab = (LinearLayout) findViewById(R.id.hot_loupan);
		newTab = (LinearLayout) findViewById(R.id.new_loupan);

		TextView tabHot = (TextView) findViewById(R.id.tx_hot);
		TextView tabNew = (TextView) findViewById(R.id.tx_new);

		// Both labels are reset first and then the active tab is enlarged, so only one label is
		// large after a switch.
		tabHot.setTextSize(toPx(10));
		tabNew.setTextSize(toPx(10));

		if (tabIndex == 0)
			tabHot.setTextSize(toPx(12));

		if (tabIndex == 1)
			tabNew.setTextSize(toPx(12));

		listView = (ListView) findViewById(R.id.exhibition_list);

		backButton = (ImageView) findViewById(R.id.select_back);

		// Must be set before the loader thread starts, because run() reads it on that thread.
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		backButton.setOnClickListener(this);

		listView.setOnItemClickListener(new ItemClickListener(this));

		loadingBar = (ProgressBar) findViewById(R.id.gallery_progress);

		errorText = (TextView) findViewById(R.id.error_text);
		errorText.setOnClickListener(this);
		// The error text doubles as a retry button, so it stays hidden until MainHandler receives
		// what=0.
		errorText.setVisibility(TextView.GONE);

		loadingBar.setVisibility(TextView.VISIBLE);

		// A new thread is started on every call; the field then refers to this one, and the tab
		// listeners have already interrupted the previous one.
		loaderThread = new Thread(this);
		loaderThread.start();

		hotTab.setOnClickListener(new HotTabListener(this));

		newTab.setOnClickListener(new NewTabListener(this));

	}

	private int toPx(int value) {

		// Example: value 12 at density 1.5 gives (int)(18 + 0.5) = 18.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

//	标签切换  0是热门 1是最新
	public final void switchTab(int tabIndex) {

		// These calls act on the old layout's views just before setContentView discards them;
		// initViews then binds the fields to the new layout.
		loadingBar.setVisibility(TextView.VISIBLE);
		listView.setVisibility(ListView.GONE);

		// The parameter only picks the layout; run() and MainHandler read the tabIndex field,
		// which the listener has already set.
		this.setContentView(layoutIds[tabIndex]);

		initViews();

	}


	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.select_back:
			loaderThread.interrupt();
			finish();
			break;

		case R.id.error_text:
			// A retry starts a fresh loader; a finished Thread cannot be started again.
			loaderThread = new Thread(this);
			loaderThread.start();

			errorText.setVisibility(TextView.GONE);
			loadingBar.setVisibility(TextView.VISIBLE);
			break;
		}

	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		this.setContentView(layoutIds[0]);
		
		initViews();
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		// The item ids 0 and 1 are the cases handled in onOptionsItemSelected.
		menu.add(0,0,0,"清除缓存");
		menu.add(0,1,0,"退出");
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			case 0:
				// Deletes plain files in the app's files directory except those whose names
				// contain ".db3"; subfolders are left alone, and listFiles gives null when the
				// directory cannot be listed.
				File caches[] = getFilesDir().listFiles();
				if(caches!=null){
					for(File cache:caches){
						if(cache.isFile() && !cache.getName().contains(".db3")){
							cache.delete();
						}
					}
				}
				
				break;
			case 1:
				Dialog alert = new AlertDialog.Builder(ExhibitionMain.this)
							    .setTitle("提示")
							    .setMessage("是否退出本程序")
							    .setPositiveButton("确定", new ExitConfirmListener(this))
							    .setNegativeButton("取消", new ExitCancelListener(this))
							    .create();
				alert.show();
				break;
		}
		return true;
	}

	@Override
	public void run() {

		message = new Message();

		// Any exception raised inside, including a failed HTTP call, ends in a catch that posts
		// what=0 so the retry text appears.
		try {

			//connectivityManager 状态
			NetworkInfo.State wifiState = ((ConnectivityManager) this
					.getSystemService(CONNECTIVITY_SERVICE)).getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).getState();

			//电话GPRS状态
			dataState = telephonyManager.getDataState();
			// Reset on each run so that a retry checks the network again instead of reusing the
			// last failure.
			networkOk = true;

			// When mobile data is off, a wifi link that is connected or still connecting counts as
			// online.
			if (dataState == TelephonyManager.DATA_DISCONNECTED) {

				if (wifiState == NetworkInfo.State.CONNECTED
						|| wifiState == NetworkInfo.State.CONNECTING) {

					Log.i("test", "wifi连接");

					networkOk = true;

				} else {

					Log.i("test", "网络中断");

					Message netMessage = handler.obtainMessage();
					netMessage.what = 0;

					networkOk = false;

					handler.sendMessage(netMessage);
					// Interrupting its own thread only sets the flag; run() goes on, and it is
					// networkOk = false that skips the fetch.
					loaderThread.interrupt();
				}

			}

			// Mobile data that is still connecting counts as offline whatever the wifi state is.
			if (dataState == TelephonyManager.DATA_CONNECTING) {
				Log.i("test", "网络正在连接");

				networkOk = false;

				Message netMessage = handler.obtainMessage();
				netMessage.what = 0;

				handler.sendMessage(netMessage);
				loaderThread.interrupt();

			}

			if (networkOk) {

				// && binds tighter than ||, so this reads as (hot tab and no hot adapter) or (new
				// tab and no new adapter): the network is used only when the current tab has no
				// cached adapter.
				if (tabIndex == 0
						&& AppGlobals.hotPropertyAdapter == null
						|| tabIndex == 1
						&& AppGlobals.newPropertyAdapter == null) {

					Log.i("debug", "查询");
					String propertyString = HttpUtil.httpGet(listUrl);

					Log.i("test", listUrl);

					propertyJson = new JSONObject(propertyString);
					// optJSONArray gives null when the key is missing or holds no array, and that
					// null is what MainHandler passes to the new adapter.
					propertyList = propertyJson.optJSONArray("propertyList");

					message = handler.obtainMessage();
					message.what = 1;
					handler.sendMessage(message);

				} else {

					// The cached adapter still holds the earlier data, so what=1 alone is enough
					// for MainHandler to rebind it.
					Log.i("debug", "直接发送");

					message = handler.obtainMessage();
					message.what = 1;

					handler.sendMessage(message);

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("test", "JSONException:" + e.toString());
			// Malformed JSON leads to the same retry screen as a network failure.
			handler.sendEmptyMessage(0);
			
		}catch(Exception e) {
			e.printStackTrace();
			message = handler.obtainMessage();
			message.what = 0;
			Log.i("test", "Exception:" + e.toString());
			handler.sendMessage(message);
		}
	}
}
