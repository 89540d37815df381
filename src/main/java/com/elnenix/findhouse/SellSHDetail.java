/*
 * Shows one second-hand house for sale. onCreate binds the views, appends the intent's sellHouseid
 * to the detail URL and sets the favorite button from the housefav2 table in house.db3. It then
 * hides the detail layout and starts run on a new thread. run checks mobile data and Wi-Fi,
 * fetches and parses the JSON into response, and posts what 1 or 0 to SellSHDetailHandler, which
 * fills the views or shows the retry text. Tapping the retry text starts a fresh thread with the
 * same URL.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import com.elnenix.news.DatabaseHelper;

/**
 * 出售二手房详细信息
 */
public class SellSHDetail extends Activity implements View.OnClickListener, Runnable{
	
	ImageView backButton,descriptionIcon;
	Gallery gallery;
	TextView houseIdText,titleText,districtText,houseTypeText,updateDateText;
	TextView listingPriceText,sellPriceText,roomText,livingRoomText,kitchenText,toiletText;
	TextView areaText,atFloorText,allFloorText,decorationText,orientationText,checkedText;
	TextView houseDescrText,agentName,agentTel,brokerageText,brokerTelText,clickNumText;
	TextView schoolDistrictText,communitySellNumText,communityRentalNumText;
	TextView errorText;
	RelativeLayout detailLayout,descriptionLayout;
	ProgressBar progressBar;
	Button callButton;
	/**
	 * True while the description shows up to 10 lines; false means 5.
	 */
	boolean expanded = false;
	/**
	 * Replaced on each retry because a Thread can be started only once; the handler interrupts it
	 * after each result.
	 */
	Thread loadThread;
	Message message;
	/**
	 * run writes response on the worker thread before it posts what 1, and the handler reads it.
	 * houseDetail is its secondHouseDetail object, which the call button and the gallery listener
	 * read later.
	 */
	JSONObject houseDetail,response= null;
	
	String houseId,favoriteTitle,favoriteAddress,listingPriceArg;
	/**
	 * onCreate appends "?id=" plus the house id once; a missing extra yields ?id=null by string
	 * concatenation.
	 */
	String url = HttpUtil.androidBaseUrl+"/secondHandHouseManage/secondHouseDetailAction.action";
	ImageButton favoriteButton;
	Cursor cursor = null;
	SQLiteDatabase database;
	/**
	 * Built during field initialization, so it is bound to the main thread's looper and
	 * handleMessage can touch views while run works on another thread.
	 */
	public Handler handler = new SellSHDetailHandler(this);
	/**
	 * Holds TelephonyManager.getDataState().
	 */
	int dataState= 0;
	/**
	 * Decides in run() whether the HTTP request is sent. Each run starts it at true, and the network
	 * checks set it to false.
	 */
	boolean connected = true;
	TelephonyManager manager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.chushou_secondhouse_detail);
		
		descriptionIcon = (ImageView) this.findViewById(R.id.xxmsimg);
		descriptionLayout = (RelativeLayout) this.findViewById(R.id.xxms);
		descriptionLayout.setOnClickListener(this);
		errorText = (TextView)this.findViewById(R.id.error_text);
		errorText.setOnClickListener(this);
		
		progressBar = (ProgressBar)this.findViewById(R.id.gallery_progress);
		detailLayout = (RelativeLayout)this.findViewById(R.id.detail_main);
		houseIdText = (TextView) this.findViewById(R.id.secondHouseDetailid);
		titleText = (TextView) this.findViewById(R.id.title);
		districtText = (TextView) this.findViewById(R.id.district);
		houseTypeText = (TextView) this.findViewById(R.id.houseType);
		updateDateText = (TextView) this.findViewById(R.id.updateDatechushou);
		listingPriceText = (TextView) this.findViewById(R.id.listingPrice);
		sellPriceText = (TextView) this.findViewById(R.id.sellPricechushou);
		roomText = (TextView) this.findViewById(R.id.room);
		livingRoomText = (TextView) this.findViewById(R.id.livingRoom);
		kitchenText = (TextView) this.findViewById(R.id.kitchen);
		toiletText = (TextView) this.findViewById(R.id.toilet);
		areaText = (TextView) this.findViewById(R.id.area);
		atFloorText = (TextView) this.findViewById(R.id.atFloor);
		allFloorText = (TextView) this.findViewById(R.id.allFloor);
		decorationText = (TextView) this.findViewById(R.id.decoration);
		orientationText = (TextView) this.findViewById(R.id.chaoxiang);
		brokerageText = (TextView) this.findViewById(R.id.brokerage);
		brokerTelText = (TextView) this.findViewById(R.id.brokertel);
		clickNumText = (TextView) this.findViewById(R.id.clickNum);
		checkedText = (TextView) this.findViewById(R.id.isCheckOk);
		schoolDistrictText = (TextView) this.findViewById(R.id.schoolDistrict);
		communitySellNumText = (TextView) this.findViewById(R.id.communitysellHouseNum);
		communityRentalNumText = (TextView) this.findViewById(R.id.communityrentalHouseNum);
		agentName = (TextView) this.findViewById(R.id.agent_name);
		agentTel = (TextView) this.findViewById(R.id.agent_tel);
		callButton = (Button) this.findViewById(R.id.calltel);
		callButton.setOnClickListener(this);
		gallery = (Gallery)this.findViewById(R.id.resourceImg);
		gallery.setOnItemClickListener(new GalleryItemClickListener(this));
		houseDescrText = (TextView)this.findViewById(R.id.houseDescr);
		
		backButton = (ImageView)this.findViewById(R.id.select_back);
		manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		backButton.setOnClickListener(this);
		
		Intent intent = getIntent();
		houseId = intent.getStringExtra("sellHouseid");
		favoriteTitle = intent.getStringExtra("favorite_title");
        url += "?id="+houseId;
        favoriteAddress = intent.getStringExtra("favorite_address");
        listingPriceArg = intent.getStringExtra("listingPrice");
        Log.i("tom->id", "id"+houseId+favoriteTitle+favoriteAddress+listingPriceArg);
		
		favoriteButton = (ImageButton)this.findViewById(R.id.btfavorite);
		DatabaseHelper databaseHelper  = new DatabaseHelper();
		
		try{
			databaseHelper.setPath(this.getApplicationContext().getFilesDir().toString());
			databaseHelper.open("house.db3");
			database=databaseHelper.getDatabase();
			
			// A row whose _id equals the house id means the house is a favorite, and the button
			// background shows which.
			cursor=database.rawQuery("select * from housefav2 where _id = ?", new String[]{houseId});
			if(cursor.getCount()<=0)
			{
				Log.i("tom", "无该数据");
				favoriteButton.setBackgroundResource(R.drawable.button_unfavorite);
			}
			else
			{
				favoriteButton.setBackgroundResource(R.drawable.button_favorite);
				Log.i("tom","存在该数据");
			}
		}
		catch(SQLiteException sqlEx)
		{
			// 收藏表不存在时先建表再查询
			database.execSQL("create table housefav2 (_id varchar(255) primary key,title varchar(255),address varchar(255),price varchar(255),type varchar(255))");
			
			cursor=database.rawQuery("select * from housefav2 where _id = ?", new String[]{houseId});
			if(cursor.getCount()<=0)
			{
				Log.i("tom", "无该数据");
				favoriteButton.setBackgroundResource(R.drawable.button_unfavorite);
			}
			else
			{
				favoriteButton.setBackgroundResource(R.drawable.button_favorite);
				Log.i("tom","存在该数据");
			}
		}
		finally
		{
			// The helper is closed here, so SellSHDetailFavoriteClickListener opens its own connection on
			// every click.
			if(cursor != null)
				cursor.close();
			databaseHelper.close();
		}
		
		favoriteButton.setOnClickListener(new SellSHDetailFavoriteClickListener(this));
		// Stays hidden until the handler has bound every text field.
		detailLayout.setVisibility(View.INVISIBLE);
		loadThread = new Thread(this);
		loadThread.start();
	}
	
	/**菜单选项**/
    @Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		// Item ids 0 and 1 are the cases handled in onOptionsItemSelected.
		menu.add(0, 0, 0, "清除缓存");
		menu.add(0, 1, 0, "退出");
		return true;
	}
   
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 0:{
				File path = this.getFilesDir();
				File[] files = path.listFiles();
				if(files != null){
					for (File file : files) {
						// Clears cached files in the app files directory but keeps any name
						// containing .db3, so house.db3 and its favorites survive; subdirectories
						// are left alone.
						if (file.isFile() && !file.getName().contains(".db3")) {
							file.delete();
						}
					}
				}
				break;
			}
			case 1:{
				new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("是否退出本程序")
				.setPositiveButton("确定",new ExitConfirmListener(this))
				.setNegativeButton("取消",new SellDetailDialogListener(this))
				.create().show();
				break;
			}
		}
		return true;
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.error_text:
			// A new Thread is needed because the old one has already been started. The retry text
			// hides and the progress bar returns until the handler answers.
			loadThread = new Thread(this);
			loadThread.start();
			errorText.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			break;
		case R.id.xxms:
			// Toggles between 10 and 5 description lines and swaps the expand icon to match.
			if (!expanded) {
				descriptionIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.reduce_icon));
				houseDescrText.setMaxLines(10);
				expanded = true;
			}else{
				descriptionIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.add_icon));
				houseDescrText.setMaxLines(5);
				expanded = false;
			}
			break;
		case R.id.calltel:
			try {
				JSONObject broker = houseDetail.getJSONObject("broker");
				String num = broker.getString("tel");
				// ACTION_DIAL opens the dialer with the broker's number filled in; the user still
				// has to place the call.
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("test", e.toString());
			}
			break;
		case R.id.select_back:
			finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void run() {
		// A fresh Message is made on each run, since a Message handed to sendMessage belongs to
		// the queue.
		message = new Message();
		try {
			ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State wifiState = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			
			// Example decisions: data DISCONNECTED with Wi-Fi CONNECTED sends the request, while
			// data DISCONNECTED with Wi-Fi off posts what 0. Data CONNECTING posts what 0 whatever
			// the Wi-Fi state, and any other data state sends the request.
			dataState= manager.getDataState();
			connected = true;
			if(dataState== TelephonyManager.DATA_DISCONNECTED){
				if((wifiState != NetworkInfo.State.CONNECTED && wifiState != NetworkInfo.State.CONNECTING)){
					Log.i("test", "网络中断");
					Message msg = handler.obtainMessage();
					msg.what = 0;
					connected = false;
					handler.sendMessage(msg);//出错
					// interrupt does not end run; the request is skipped because connected is now
					// false.
					loadThread.interrupt();
				}else{
					Log.i("test", "wifi连接");
					connected = true;
				}
			}
			if (dataState== TelephonyManager.DATA_CONNECTING){
				Log.i("test", "网络正在连接");
				connected = false;
				Message msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);//出错
				loadThread.interrupt();
			}
			if(connected){
				// A blocking call, made here on the loader thread. response is assigned before
				// what 1 is posted, so the handler finds it set.
				String result = HttpUtil.httpGet(url);
				response =  new JSONObject(result);
				Log.i("test", response.toString());
				message.what = 1;
				handler.sendMessage(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("test", "JSONException:"+e.toString());
			// A body that is not a JSON object ends as what 0, so the retry text appears.
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
			message.what = 0;
			Log.i("test", "Exception:"+e.toString());
			handler.sendMessage(message);
		}
		
	}


}
