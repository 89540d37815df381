/*
 * Activity that shows one property's details. onCreate binds the views and reads the house id and
 * favourite fields from the launching Intent. It then builds detailUrl from that id, sets the
 * favourite button from a lookup in the local housefav2 table, and starts loadThread, which runs
 * run(). run() checks mobile-data and wifi state, then fetches and parses the detail JSON into
 * houseDetailJson. It reports to the handler with what 0 for failure or what 1 for loaded. Tapping
 * the error text, or tapping call when no phone number can be read, starts a new load thread.
 */
package com.elnenix.findhouse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.elnenix.R;
import com.elnenix.Util.HttpUtil;
import com.elnenix.Util.ImageLoader;
import com.elnenix.news.DatabaseHelper;

public class NewHouseDetail extends Activity implements View.OnClickListener,Runnable {

	
	private int screenWidth;	
	/**
	 * Static so HomeCasheGallery can write its "n/total" text here. It holds the view bound by the
	 * most recent onCreate.
	 */
	public static TextView pageIndicator;
	Button callButton;
	ImageView monthPriceButton;
	ImageLoader imageLoader;//新建了一个变量对象，类型是ImageLoader
	ImageView sevenDaysPriceButton;
	ImageView backImage;
	Gallery resourceGallery;
	CheckBox rememberCheckBox;
	TextView warningMessage;
	ImageView emptyResourceImage;
	ImageButton favoriteButton;
	String houseId;
	String favoriteTitle;
	String favoriteAddress;
	String listingPrice;

	SQLiteDatabase db;
	Cursor cursor;
	
	ProgressBar galleryProgress;
	Thread loadThread;
	Message message;
	
	FrameLayout resourceLayout;
	RelativeLayout detailMain;
	RelativeLayout noNetworkLayout;
	TextView errorText;

	public static NetworkInfo.State networkState;
	public static boolean skipNetworkPrompt = false;
	/**
	 * TelephonyManager data state from the latest run(). It is compared against DATA_DISCONNECTED
	 * and DATA_CONNECTING.
	 */
	int dataState = 0;

	
	RelativeLayout descriptionToggle;
	ImageView descriptionToggleIcon;
	TextView descriptionText;
	boolean descriptionExpanded = false;
	public Handler handler = new NewHouseDetailHandler(this);// 数据加载完之后的处理

	// 使用2G网络加载大图前的流量提醒对话框
	static void showFlowWarning(NewHouseDetail detail) {
		// The checkbox and message from the dialog layout are stored on the activity. The dialog's
		// button listeners are built with the same instance, so they can reach these views.
		AlertDialog.Builder builder = new AlertDialog.Builder(detail);
		View view = LayoutInflater.from(detail).inflate(R.layout.warnflow, null);
		detail.rememberCheckBox = (CheckBox) view.findViewById(R.id.skip);
		detail.warningMessage = (TextView) view.findViewById(R.id.message);
		builder.setView(view);
		builder.setTitle("温馨提示");
		detail.warningMessage.setText(Html.fromHtml("  即将通过2G网络访问相对消耗流量的大图，所产生的一切资费由运营商收取，建议使用WIFI网络以节约流量费！"));
		detail.warningMessage.setTextSize(19.0f);
		builder.setPositiveButton("继续", new ResourceDialogOkListener(detail));
		builder.setNegativeButton("取消", new ResourceDialogCheckListener(detail));
		builder.create();
		builder.show();
	}

	/**
	 * Starting URL with a fixed id. onCreate replaces it with one built from the Intent's
	 * sellHouseid before it starts the load thread.
	 */
	String detailUrl = 	HttpUtil.androidBaseUrl+"/propertyManage/propertyDetailAction.action?id="
			+ 61364 + "";// 在此加入所查特定房搜索房详情的url
	/**
	 * The call button reads sellTel from this field. run() parses the response into
	 * houseDetailJson, not into this field.
	 */
	JSONObject propertyDetail = null;
	// 数据收取和分析
	@Override
	public void run() {
		Log.i("test", "jasdf");
		message = new Message();
		try {
			ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// Reads only the wifi connection's state. Mobile data is judged separately, from
			// telephonyManager.
			networkState = conManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).getState();// 获得网络连接状态
			dataState = telephonyManager.getDataState();
			// Reset on every run, so a failure in an earlier attempt does not block a retry.
			canLoad = true;
			// Wifi is checked only when mobile data is disconnected. With mobile data connected,
			// canLoad stays true.
			if (dataState == TelephonyManager.DATA_DISCONNECTED) {
				if (networkState == NetworkInfo.State.CONNECTED
						|| networkState == NetworkInfo.State.CONNECTING) {
					Log.i("test", "wifi连接");
					canLoad = true;
				} else {
					Log.i("test", "网络中断");
					Message msg = handler.obtainMessage();
					msg.what = 0;
					canLoad = false;
					handler.sendMessage(msg);

					// loadThread is the thread running this method, so interrupt() only sets its
					// interrupt flag and execution continues. The canLoad value of false is what
					// skips the fetch below.
					loadThread.interrupt();
				}
			}
			// This check is separate from the one above. While mobile data is still connecting,
			// the fetch is skipped even if wifi is connected.
			if (dataState == TelephonyManager.DATA_CONNECTING) {
				Log.i("test", "网络正在连接");
				canLoad = false;
				Message msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);

				loadThread.interrupt();
			}
			if (canLoad) {
				// The blocking HTTP call runs on this background thread. houseDetailJson is
				// assigned before message 1 is sent, so the result is in place by the time the
				// handler receives it.
				String houseDetailString = HttpUtil.httpGet(detailUrl);
				Log.i("test", detailUrl);
				houseDetailJson = new JSONObject(houseDetailString);
				Log.i("test", houseDetailJson.toString());
				message = handler.obtainMessage();
				message.what = 1;
				handler.sendMessage(message);
			}
		} catch (JSONException e) {
			// A parse failure shows the retry text, as any other failure does.
			e.printStackTrace();
			Log.i("test", "JSONException:" + e.toString());
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
			message = handler.obtainMessage();
			message.what = 0;
			Log.i("test", "Exception:" + e.toString());
			handler.sendMessage(message);
		}
	}

	// 按钮事件处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_back:
			this.finish();
			break;
		case R.id.error_text:
			// A new Thread is made on each retry, because a Thread that has finished can't be
			// started again.
			loadThread = new Thread(this);
			loadThread.start();
			errorText.setVisibility(View.GONE);
			galleryProgress.setVisibility(View.VISIBLE);
			break;
		case R.id.xxms:
			if(!descriptionExpanded){
				descriptionToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.reduce_icon));
				// Toggles the description between 10 lines and the collapsed 5 lines that onCreate
				// sets, swapping the reduce and add icons to match.
				descriptionText.setMaxLines(10);
				descriptionExpanded = true;
			}
			else{
				descriptionToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.add_icon));	
				descriptionText.setMaxLines(5);
				descriptionExpanded = false;
			}
			break;
		case R.id.calltel:
			try {
				String sellerTel = propertyDetail.getString("sellTel"); //电话号
				String intentString = "tel:" + sellerTel; //准备拨打
				// ACTION_DIAL opens the dialer with the number filled in. It does not place the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(intentString));//系统拨号面板
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
				// 没有电话信息时重新加载详情
				loadThread = new Thread(this);
				loadThread.start();
				errorText.setVisibility(View.GONE);
				galleryProgress.setVisibility(View.VISIBLE);
			}
			break;

		}
	}

	String placeholder = "";

	JSONObject houseDetailJson = null;

	TextView propertyName;
	TextView stateText;
	TextView district;
	TextView propertyAddress;
	TextView propertyType;
	TextView architectureText;
	TextView chineseName;
	TextView sellAddressText;
	TextView day30PriceText;
	TextView propertyPriceDay60;
	TextView avgPriceText;
	TextView propertyDetailId;
	TextView sellAddressLabel;
	TextView sellTelText;
	TextView volumeRateText;
	TextView greeningRateText;
	TextView totalNumText;
	TextView existingNumText;
	TextView presellNo;

	TelephonyManager telephonyManager;

	/** Called when the activity is first created. 房搜具体详情的初始化 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {
			
			super.onCreate(savedInstanceState); //初始化
			setContentView(R.layout.find_house_detail); //设置界面
			
			// Screen width in pixels, read once when the activity is created.
			screenWidth = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

			
			pageIndicator = (TextView) findViewById(R.id.pageinpropertydetail);
			imageLoader = new ImageLoader(this);
			descriptionToggleIcon = (ImageView) findViewById(R.id.xxmsimg);
			descriptionToggle = (RelativeLayout) findViewById(R.id.xxms);
			descriptionToggle.setOnClickListener(this);
			descriptionText = (TextView) findViewById(R.id.desc);
			backImage = (ImageView) findViewById(R.id.select_back);
			backImage.setOnClickListener(this);
			descriptionText.setMaxLines(5);
			errorText = (TextView) findViewById(R.id.error_text);
			errorText.setOnClickListener(this);
			galleryProgress = (ProgressBar) findViewById(R.id.gallery_progress);
			detailMain = (RelativeLayout) findViewById(R.id.detail_main);
			propertyName = (TextView) findViewById(R.id.propertyName);
			stateText = (TextView) findViewById(R.id.propertyState);
			district = (TextView) findViewById(R.id.district);
			propertyAddress = (TextView) findViewById(R.id.propertyAddr);
			propertyType = (TextView) findViewById(R.id.propertyType);
			architectureText = (TextView) findViewById(R.id.architecture);
			chineseName = (TextView) findViewById(R.id.chName);
			sellAddressText = (TextView) findViewById(R.id.sellAddress);
			emptyResourceImage = (ImageView) findViewById(R.id.zanwuloupantupian);
			day30PriceText=(TextView)findViewById(R.id.propertyPriceday30);
			propertyPriceDay60 = (TextView)findViewById(R.id.propertyPriceday60);
			avgPriceText = (TextView)findViewById(R.id.propertyPriceall);
			propertyDetailId = (TextView)findViewById(R.id.propertyDetailid);
			sellAddressLabel = (TextView)findViewById(R.id.agent_name);
			sellTelText = (TextView)findViewById(R.id.agent_tel);
			callButton = (Button)findViewById(R.id.calltel);
			volumeRateText = (TextView)findViewById(R.id.propertyVolumeRate);
			greeningRateText = (TextView)findViewById(R.id.propertyGreeningRate);
			totalNumText = (TextView)findViewById(R.id.propertyTotal);
			existingNumText = (TextView)findViewById(R.id.propertyCan);

			monthPriceButton = (ImageView) findViewById(R.id.monthprice);
			resourceLayout = (FrameLayout) findViewById(R.id.HouseDetailLayout);
			noNetworkLayout = (RelativeLayout) findViewById(R.id.galleryloading);
			monthPriceButton.setOnClickListener(new MonthChartClickListener(this));
			sevenDaysPriceButton = (ImageView) findViewById(R.id.sevendaysprice);
			sevenDaysPriceButton
					.setOnClickListener(new WeekChartClickListener(this));
			resourceGallery = (Gallery) findViewById(R.id.resourceImg);
			presellNo = (TextView)findViewById(R.id.presellNo);
			resourceGallery
					.setOnItemClickListener(new ResourceItemClickListener(this));
			callButton.setOnClickListener(this);

			// The main detail layout starts invisible while the data loads in the background.
			detailMain.setVisibility(View.INVISIBLE);

			// This must be set before loadThread starts at the end of onCreate, because run()
			// reads telephonyManager.getDataState().
			telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));//电话、拨号
			Intent intent = getIntent();//获得从上一个界面传递过来的数据
			houseId = intent.getStringExtra("sellHouseid");
			favoriteTitle = intent.getStringExtra("favorite_title");
			favoriteAddress = intent.getStringExtra("favorite_address");
			listingPrice = intent.getStringExtra("listingPrice");
			Log.i("jon.find_house", houseId + favoriteTitle + favoriteAddress + listingPrice);

			//收藏，title，address，price
			favoriteButton = (ImageButton) findViewById(R.id.btfavorite);
			// Rebuilt from the Intent's id before the thread starts. If the extra is missing,
			// string concatenation puts the text "null" in the URL.
			detailUrl = HttpUtil.androidBaseUrl+"/propertyManage/propertyDetailAction.action?id="
					+ houseId + "";
			Log.d("housedetai", "id=" + houseId);
			
			
			// The favourites table lives in house.db3 under the app's files directory. The menu's
			// clear-cache action keeps any file whose name contains .db3, so this database
			// survives it.
			DatabaseHelper dh = new DatabaseHelper();
			try {
				String path = this.getApplicationContext().getFilesDir()
						.toString();
				dh.setPath(path);

				dh.open("house.db3");
				this.db = dh.getDatabase();
				cursor = db.rawQuery(
						"select * from housefav2 where _id = ?",
						new String[] { houseId });
				// Uses the button_unfavorite background when no row has this id, and
				// button_favorite when one exists.
				if (cursor.getCount() <= 0) {

					Log.i("jon", "无该数据");
					favoriteButton.setBackgroundResource(R.drawable.button_unfavorite);

				} else {
					favoriteButton.setBackgroundResource(R.drawable.button_favorite);
					Log.i("jon", "存在该数据");
				}
			} catch (SQLiteException se) {

				// A failed lookup is treated as a missing table. The table is created with _id as
				// primary key, so each house can be stored at most once, and the same lookup is
				// then run again.
				this.db.execSQL("create table housefav2 ("
						+ "_id varchar(255) primary key," + "title varchar(255),"
						+ "address varchar(255)," + "price varchar(255),"
						+ "type varchar(255))");

				cursor = db.rawQuery(
						"select * from housefav2 where _id = ?",
						new String[] { houseId });
				if (cursor.getCount() <= 0) {

					Log.i("jon", "无该数据");
					favoriteButton.setBackgroundResource(R.drawable.button_unfavorite);

				} else {
					favoriteButton.setBackgroundResource(R.drawable.button_favorite);
					Log.i("jon", "存在该数据");
				}

			} finally {

				 // The cursor and helper are closed whether or not the lookup succeeded.
				 if (cursor != null)
					 cursor.close();
				 dh.close();
			}
			favoriteButton.setOnClickListener(new FavoriteClickListener(this));
			loadThread = new Thread(this);//加载详情数据的线程
			loadThread.start();//开始加载
		} catch (Exception e) {
			Log.i("test", "33" + e.toString());
		}
	}

	@Override    //创造一个基础的菜单选项
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 0 and 1 are the cases matched in onOptionsItemSelected.
		menu.add(0, 0, 0, "清除缓存");
		menu.add(0, 1, 0, "退出");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) { //根据传递来的参数触发事件
		switch (item.getItemId()) {
		case 0:
			// Deletes only plain files directly in the files directory, not the favourites databases
			// (.db3). Subdirectories and their
			// contents are left in place.
			File[] files = this.getFilesDir().listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.isFile() && !f.getName().contains(".db3"))
						f.delete();
				}
			}
			break;
		case 1:
			// The exit choice asks for confirmation first. Only the positive button's
			// ExitConfirmListener, which is built with this activity, acts on it.
			new AlertDialog.Builder(this).setTitle("提示") //设置标题
					.setMessage("是否退出本程序")   //设置内容
					.setPositiveButton("确定", new ExitConfirmListener(this)) //设置确定
					.setNegativeButton("取消", new EmptyDialogClickListener(this))
					.create().show();
			break;

		default:
			break;
		}

		return true;
	}

	@Override
	protected void onResume() {

		super.onResume();
		
		// Each resume shows the detail content layout and hides the loading layout.
		this.resourceLayout.setVisibility(View.VISIBLE);//设置房搜详情可见
		this.noNetworkLayout.setVisibility(View.GONE);
	}

	/**
	 * Written by run() on the load thread. When true, the fetch goes ahead. The no-network and
	 * still-connecting branches set it to false, which skips the fetch.
	 */
	boolean canLoad = true;
}
