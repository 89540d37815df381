/*
 * Shows a paged list of new-house search results. onCreate, the search screen's result, the reset
 * button, the retry text and the list footer each start a worker thread running run(). That thread
 * checks connectivity, posts searchParams to the property search action and stores the parsed
 * reply in result and propertyList. run() reports back only by sending a what code to
 * NewHouseListHandler: 0 for no network or any failure, 1 for a first page, 2 for a further page
 * and 3 for an empty page. The page number and a cached adapter are shared through AppGlobals, and
 * loadingMore picks which branch run() takes.
 */
package com.elnenix.findhouse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenix.R;
import com.elnenix.Util.AppGlobals;
import com.elnenix.Util.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHouseList extends Activity implements View.OnClickListener, Runnable {
		
		RelativeLayout conditionLayout;
		RelativeLayout titleLayout;
		ImageView backButton;
		ListView listView;
		Button resetButton;
		/**
		 * Reset to 1 by each search and by reset, but run() only logs it; the page actually
		 * requested is AppGlobals.newHouseSearchPage.
		 */
		int pageIndex = 1;
		Thread loadThread;
		TextView loadFailedView;
		ProgressBar progressBar;
		/**
		 * Written by the worker thread in run() before it sends what 1, 2 or 3; each later load
		 * overwrites it.
		 */
		JSONArray propertyList = null;
		JSONObject result = null;
		View footerView;
		TextView footerMessage;
		LinearLayout loadingLayout;
		/**
		 * Raw map of POST parameters. Searches and reset replace it with a fresh map, so old
		 * filters never carry over, and run() adds currentPage to whichever map is current.
		 */
		Map searchParams =  new HashMap();
		FindHouseActivity adapter = null;
		/**
		 * While false, run() takes the first-page branch and answers with what 1. Only a footer
		 * tap sets it true, and a search or reset sets it back to false.
		 */
		boolean loadingMore = false;
		TelephonyManager telephonyManager;
		Message message;
		int dataState = 0;
		boolean networkAvailable = true;
		/**
		 * Receives every what code that run() sends from the worker threads.
		 */
		public Handler handler = new NewHouseListHandler(this);
		/**
		 * Search and reset assign this same value again, so every load posts to one action.
		 */
		String searchUrl = HttpUtil.androidBaseUrl + "/propertyManage/propertySearchAction.action";
		
		TextView conditionText;
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.house_list);
	        
	        titleLayout = (RelativeLayout)this.findViewById(R.id.linear1);
	        titleLayout.setOnClickListener(this);
	        
	        conditionLayout = (RelativeLayout)this.findViewById(R.id.linear2);
	        conditionLayout.setOnClickListener(this);
	        
	        backButton = (ImageView)this.findViewById(R.id.select_back);
	        backButton.setOnClickListener(this);
	        
	        progressBar = (ProgressBar)this.findViewById(R.id.gallery_progress);
	        
	        listView = (ListView)this.findViewById(R.id.listview);
	        
	        resetButton = (Button)this.findViewById(R.id.resetBtn);
	        resetButton.setOnClickListener(this);
	        
	        listView.setOnItemClickListener(new NewHouseListItemClickListener(this));
	        
	        LayoutInflater inflater = LayoutInflater.from(this);
	        footerView = inflater.inflate(R.layout.footer, null);        
	        footerMessage = (TextView)footerView.findViewById(R.id.tv_msg);
	        loadingLayout = (LinearLayout)footerView.findViewById(R.id.llloading);
	        
	        // Passing false makes the footer unselectable as a list item, so its taps do not reach
	        // NewHouseListItemClickListener and are handled by its own click listener, which is
	        // onClick.
	        listView.addFooterView(footerView, null, false);
	        footerView.setOnClickListener(this);
	        
	        loadFailedView = (TextView)this.findViewById(R.id.error_text);
	        loadFailedView.setOnClickListener(this);
	        
	        conditionText = (TextView)this.findViewById(R.id.condTxt);
	        telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
	        
	        // The list an earlier screen left in AppGlobals is not this screen's: load page 1.
	        AppGlobals.newHouseSearchAdapter = null;
	        AppGlobals.newHouseSearchPage = 1;
	        // loadThread holds only the latest thread started here, by retry or by reset. Back and
	        // reset interrupt it, but threads started by a search or a footer tap are never stored
	        // in it.
	        loadThread = new Thread(this);
			loadThread.start();
			
	    }

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back interrupts the current load and finishes the activity. Returning false for
			// every key reports the key as not consumed, so default key handling still runs.
			Log.i("test", "KeyDown");
			if(keyCode == KeyEvent.KEYCODE_BACK)
			{
				Log.i("test", "KeyBack");
		    	loadThread.interrupt();
		    	finish();
		    }
			return false;
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			super.onCreateOptionsMenu(menu);
			// Item ids 0 and 1 are the cases handled in onOptionsItemSelected.
			menu.add(0, 0, 0, "清除缓存");
			menu.add(0, 1, 0, "退出");
			return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch(item.getItemId())
			{
			//清除缓存
				case 0:
				{
					// Only plain files directly in the app files directory are deleted, not the favourites
					// databases (.db3); subdirectories stay. A null listing deletes nothing.
					File[] files = getFilesDir().listFiles();
					if(files!=null){
						for (int j = 0; j < files.length; j++) {
							if(files[j].isFile() && !files[j].getName().contains(".db3")){
								files[j].delete();
							}
						}
					}
					break;
				}
				case 1:
				{
					// Confirm goes to ExitConfirmListener and cancel to
					// NewHouseListDialogClickListener; both are given this activity.
					new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("是否退出本程序")
					.setPositiveButton("确定", new ExitConfirmListener(this))
					.setNegativeButton("取消", new NewHouseListDialogClickListener(this))
					.create()
					.show();
					break;
				}
				default:
					break;
			}
			return true;
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode,Intent data) {
			// Request code 0 matches the startActivityForResult call for the linear2 row. Result
			// code 0 is the value of Activity.RESULT_CANCELED, so the search screen must finish
			// with that code for a search to run. A flag equal to "kong" leaves the list and
			// parameters unchanged.
			if (requestCode == 0 && resultCode == 0) {
				Bundle bundle = data.getExtras();
				String flag = bundle.getString("flag");
				if (!(flag.equals("kong"))) {
					listView.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					searchUrl = HttpUtil.androidBaseUrl + "/propertyManage/propertySearchAction.action";
					pageIndex = 1;
					String priceBegin = bundle.getString("priceBegin");
					String priceEnd = bundle.getString("priceEnd");
					String region = bundle.getString("district");
					String type = bundle.getString("propertyType");
					String key = bundle.getString("key");
					String et = bundle.getString("et");
					String saleState = bundle.getString("quick");
					// The map starts empty. Price bounds are added only when present, and
					// district, type and sale state are added unless they equal 不限. Those three
					// extras must be non-null, because equals is called on them. Example:
					// priceBegin "3000", no priceEnd, all three 不限 gives a map holding only
					// priceBegin, and run() then adds currentPage.
					searchParams = new HashMap();
					if(priceBegin!=null){
						searchParams.put("priceBegin", priceBegin);
					}
					if(priceEnd!=null){
						searchParams.put("priceEnd", priceEnd);
					}
					if(!region.equals("不限")){
						searchParams.put("districtName", region);
					}
					if(!type.equals("不限")){
						searchParams.put("propertyType", type);
					}
					if(!saleState.equals("不限")){
						searchParams.put("propertyState", saleState);
					}
					// A non-empty et is sent as keywords, with keywordsIn chosen by key. A key
					// outside the three labels adds neither parameter. key must be non-null
					// whenever et has text.
					if(et!=null&&!et.equals("")){
						if(key.equals("楼盘名")){
							searchParams.put("keywordsIn", "propertyName");
							searchParams.put("keywords", et);
						}
						else if(key.equals("开发商")){
							searchParams.put("keywordsIn", "chName");
							searchParams.put("keywords", et);
						}
						else if(key.equals("坐落位置")){
							searchParams.put("keywordsIn", "located");
							searchParams.put("keywords", et);
						}
					}
					// Clearing the cached adapter forces run() to fetch instead of replaying. This
					// thread is not stored in loadThread, so back and reset do not interrupt it.
					AppGlobals.newHouseSearchAdapter = null;
					AppGlobals.newHouseSearchPage = 1;
					loadingMore = false;
					new Thread(NewHouseList.this).start();
				}
			}
		}
		
		@Override
		public void onClick(View v) {
	    	Intent intent = new Intent();
	    	switch(v.getId()){
	    		case R.id.select_back:
	    		{
	    			loadThread.interrupt();
	    			finish();
	    			break;
	    		}
	    		case R.id.error_text:
	    		{
	    			// Retry keeps the current searchParams and page, so a failed filtered search
	    			// repeats with the same filters.
	    			loadThread = new Thread(NewHouseList.this);
	    			loadThread.start();
	    			loadFailedView.setVisibility(View.GONE);
	    			progressBar.setVisibility(View.VISIBLE);
	    			break;
	    		}
	    		case R.id.linear2:{
	    			// The chosen conditions come back through onActivityResult under request code
	    			// 0.
	    			intent.setClass(NewHouseList.this, NewHouseConditionExact.class);
	        		startActivityForResult(intent, 0);
	    			break;
	    		}
	    		case R.id.resetBtn:{
	    			listView.setVisibility(View.GONE);
	    			progressBar.setVisibility(View.VISIBLE);
	    			searchUrl = HttpUtil.androidBaseUrl + "/propertyManage/propertySearchAction.action";
	    			// The running load is interrupted before state is reset, then a fresh thread
	    			// loads page 1 with no filters.
	    			loadThread.interrupt();
	    			pageIndex = 1;
	    			AppGlobals.newHouseSearchAdapter = null;
	    			AppGlobals.newHouseSearchPage = 1;
	    			loadingMore = false;
	    			searchParams = new HashMap();
	    			loadThread = new Thread(NewHouseList.this);
	    			loadThread.start();
	    			break;
	    		}
	    		case R.id.list_footer:
	    		{
	    			try{
		    			footerMessage.setVisibility(View.GONE);
		    			loadingLayout.setVisibility(View.VISIBLE);
		    			// Until a search or reset clears it, loads take the load-more branch and
		    			// send what=2 instead of 1.
		    			loadingMore = true;
		    			// The page is raised before the thread starts, so run() reads the new
		    			// number. Nothing here lowers it again.
		    			AppGlobals.newHouseSearchPage++;
		    			Thread loadMoreThread = new Thread(NewHouseList.this);
		    			loadMoreThread.start();
	    			}catch(Exception e){
	    				Log.i("test", e.toString());
	    			}
	    			break;
	    		}
	    		default:
	    			break;
	    	}
	    }
		
		@SuppressWarnings("unchecked")
		@Override
	    public void run() {
			// Only the first-page path sends this field's message; the other codes use
			// obtainMessage or a new Message.
			message = new Message();
			try {
				ConnectivityManager conn = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
				// Example: mobile data DISCONNECTED with Wi-Fi CONNECTED loads, while both down
				// sends what 0. Any exception here, including one from the connectivity lookup,
				// ends in the generic catch with what 0.
				NetworkInfo.State wifiState = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
				dataState = telephonyManager.getDataState();
				networkAvailable = true;
				
				if(dataState == TelephonyManager.DATA_DISCONNECTED){
					if(wifiState != NetworkInfo.State.CONNECTED && wifiState != NetworkInfo.State.CONNECTING){
						Log.i("test","网络中断");
						Message msg = handler.obtainMessage();
						msg.what = 0;
						networkAvailable = false;
						handler.sendMessage(msg);
						loadThread.interrupt();
					}
					else{
						Log.i("test","wifi连接");
						networkAvailable = true;
					}
				}
				// CONNECTING mobile data reports what 0 even when Wi-Fi is connected, because
				// networkAvailable is set false here after the Wi-Fi check.
				if(dataState == TelephonyManager.DATA_CONNECTING){
					Log.i("test", "网络正在连接");
					networkAvailable = false;
					Message msg = handler.obtainMessage();
					msg.what = 0;
					handler.sendMessage(msg);	
					loadThread.interrupt();
				}
				if(networkAvailable){
					Log.i("test", "进入run方法");
					// The page sent is AppGlobals.newHouseSearchPage, not pageIndex. Searches and reset set it
					// to 1 and each footer tap adds 1, so after two taps page 3 is requested.
					searchParams.put("currentPage", AppGlobals.newHouseSearchPage+"");
					Log.i("test", pageIndex+"");
					if(!loadingMore){
						// A non-null AppGlobals.newHouseSearchAdapter skips the request and sends
						// what=1 with propertyList as it stands. Reset and a new search set it to
						// null to force a fetch.
						if(AppGlobals.newHouseSearchAdapter == null){
							// The reply must be a JSON object text. If "propertyList" is missing,
							// optJSONArray gives null, the length call throws, and the generic
							// catch sends what 0.
							String response = HttpUtil.httpPost(searchUrl,searchParams);
							result = new JSONObject(response);
							Log.i("test", result.toString());
							propertyList = result.optJSONArray("propertyList");
							if(propertyList.length() == 0){
								Message msgs = handler.obtainMessage();
								msgs.what = 3;
								handler.sendMessage(msgs);
							}
							else{
								message.what = 1;
								handler.sendMessage(message);
							}
						}
						else{
							message.what = 1;
							handler.sendMessage(message);
						}
					}
					else{
						// The load-more branch always fetches and ignores the cached adapter. A
						// page with no entries sends what 3 instead of 2.
						String response = HttpUtil.httpPost(searchUrl,searchParams);
						result = new JSONObject(response);
						Log.i("test", result.toString());
						propertyList = result.optJSONArray("propertyList");
						if(propertyList.length() == 0){
							Message msgs = handler.obtainMessage();
							msgs.what = 3;
							handler.sendMessage(msgs);
						}
						else{
							Message msgs = new Message();
							msgs.what = 2;
							handler.sendMessage(msgs);
						}
					}		
				}
				
	        }catch (JSONException e) {
	            // A reply that is not valid JSON ends here and sends the same what 0 as a network
	            // failure.
	            e.printStackTrace();
	            Log.i("test", "JSONException:"+e.toString());
	            handler.sendEmptyMessage(0);
	        }catch (Exception e){
	        	e.printStackTrace();
	        	Message msgs = new Message();
	        	msgs.what = 0;
	            Log.i("test", "runException:"+e.toString());
	            handler.sendMessage(msgs);
	        }
	    }
}
