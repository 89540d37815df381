/*
 * Shows the detail of one rental second-hand house and lets the user mark it as a favourite.
 * onCreate binds the views, hides the detail layout and appends the id from the sellHouseid extra
 * to the detail action URL. It then looks that id up in table housefav2 of house.db3 to pick the
 * favourite button's image. Last, it starts a worker thread running run(), which checks
 * connectivity, fetches the URL with a GET, stores the parsed reply in responseJson and sends what
 * 1 to RentSHDetailHandler, or what 0 on no network or any failure. onClick handles back, retry,
 * the description bar and the call button.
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

import com.elnenix.R;
import com.elnenix.Util.HttpUtil;
import com.elnenix.news.DatabaseHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class RentSHDetail extends Activity implements View.OnClickListener, Runnable{
		
		/**
		 * Set by run() just before it sends what 1; a later retry overwrites it.
		 */
		JSONObject responseJson = null;
		/**
		 * Must hold a "broker" object with a "tel" string at tap time for the call button to open
		 * the dialer.
		 */
		JSONObject houseDetail = null;
		Gallery photoGallery;
		TextView titleText;
		TextView districtText;
		TextView idText;
		TextView houseTypeText;
		TextView updateDateText;
		TextView priceText;
		TextView roomText;
		TextView livingRoomText;
		TextView kitchenText;
		TextView toiletText;
		TextView areaText;
		TextView floorText;
		TextView totalFloorText;
		TextView decorationText;
		TextView orientationText;
		TextView checkStatusText;
		TextView brokerageText;
		TextView brokerTelText;
		TextView clickCountText;
		TextView agentName;
		TextView agentTel;
		Button callButton;
		TextView schoolDistrictText;
		TextView communitySellCountText;
		TextView communityRentCountText;
		TextView descriptionText;
		RelativeLayout detailLayout;
		RelativeLayout descriptionLayout;
		ImageView descriptionIcon;
		
		
		
		Message message;
		Thread loadThread;
		ImageView backButton;
		TextView errorText;
		ProgressBar progressBar;
		/**
		 * True while the description shows up to 10 lines; false while it is cut to 5.
		 */
		boolean descriptionExpanded = false;
		TelephonyManager telephonyManager;
		int dataState = 0;
		boolean networkAvailable = true;
		public Handler handler = new RentSHDetailHandler(this);
		/**
		 * onCreate appends the id query once, so a retry thread fetches the same full URL.
		 */
		String url = HttpUtil.androidBaseUrl + "/secondHandHouseManage/rentalHouseDetailAction.action";
		//收藏
		String houseId;
		String houseTitle;
		String houseAddress;
		String housePrice;
		ImageButton favoriteButton;
		/**
		 * Filled in onCreate by the favourite lookup; the cursor and helper are closed in its
		 * finally block.
		 */
		SQLiteDatabase database;
		Cursor cursor;
		@Override
		public void onClick(View v) {
		    	switch(v.getId()){
			    	case R.id.select_back:{
			    		finish();
						break;
			    	}
			    	case R.id.error_text:{
			    		// Retry replaces loadThread and reuses url with the id already appended.
			    		loadThread = new Thread(RentSHDetail.this);
			    		loadThread.start();
		    			errorText.setVisibility(View.GONE);
		    			progressBar.setVisibility(View.VISIBLE);
			    		break;
			    	}
			    	case R.id.xxms:{
			    		// Each tap flips between 10 lines with reduce_icon and 5 lines with
			    		// add_icon, then flips descriptionExpanded to match.
			    		if(!descriptionExpanded){
			    			descriptionIcon.setImageDrawable(getResources().getDrawable(R.drawable.reduce_icon));
			    			descriptionText.setMaxLines(10);
			    			descriptionExpanded = true;
			    		}
			    		else{
			    			descriptionIcon.setImageDrawable(getResources().getDrawable(R.drawable.add_icon));
			    			descriptionText.setMaxLines(5);
			    			descriptionExpanded = false;
			    		}
			    		break;
			    	}
			    	case R.id.calltel:{
			    		try{
			    			// houseDetail is read at tap time. A missing broker or tel throws JSONException,
			    			// which is only logged, and no dialer opens.
			    			JSONObject brokerJson = houseDetail.getJSONObject("broker");
			    			String tel = brokerJson.getString("tel");
								// ACTION_DIAL only opens the dialer with the number filled in. The
								// user still places the call.
								Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+tel));
								startActivity(intent);
			    		}catch(JSONException jex){
			    			jex.printStackTrace();
			    			Log.i("test", jex.toString());
			    		}
			    		break;
			    	}
			    	default:
			    		break;
		    	}
		}
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.chuzu_secondhouse_detail);
	        descriptionIcon = (ImageView)this.findViewById(R.id.xxmsimg);
	        descriptionLayout = (RelativeLayout)this.findViewById(R.id.xxms);
	        descriptionLayout.setOnClickListener(this);
	        
	        errorText = (TextView)this.findViewById(R.id.error_text);
	        errorText.setOnClickListener(this);

	        progressBar = (ProgressBar)this.findViewById(R.id.gallery_progress);
	        detailLayout = (RelativeLayout)this.findViewById(R.id.detail_main);
	        
	        idText = (TextView)this.findViewById(R.id.secondHouseDetailid);
	        titleText = (TextView)this.findViewById(R.id.title);
	        districtText = (TextView)this.findViewById(R.id.district);
	        houseTypeText = (TextView)this.findViewById(R.id.houseType);
	        updateDateText = (TextView)this.findViewById(R.id.updateDatechushou);
	        priceText = (TextView)this.findViewById(R.id.listingPrice);
	        roomText = (TextView)this.findViewById(R.id.room);
	        livingRoomText = (TextView)this.findViewById(R.id.livingRoom);
	        kitchenText = (TextView)this.findViewById(R.id.kitchen);
	        toiletText = (TextView)this.findViewById(R.id.toilet);
	        areaText = (TextView)this.findViewById(R.id.area);
	        floorText = (TextView)this.findViewById(R.id.atFloor);
	        totalFloorText = (TextView)this.findViewById(R.id.allFloor);
	        decorationText = (TextView)this.findViewById(R.id.decoration);
	        orientationText = (TextView)this.findViewById(R.id.chaoxiang);
	        checkStatusText = (TextView)this.findViewById(R.id.isCheckOk);
	        brokerageText = (TextView)this.findViewById(R.id.brokerage);
	        brokerTelText = (TextView)this.findViewById(R.id.brokertel);
	        clickCountText = (TextView)this.findViewById(R.id.clickNum);
	        agentName = (TextView)this.findViewById(R.id.agent_name);
	        agentTel = (TextView)this.findViewById(R.id.agent_tel);
	        callButton = (Button)this.findViewById(R.id.calltel);
	        callButton.setOnClickListener(this);
	        schoolDistrictText = (TextView)this.findViewById(R.id.schoolDistrict);
	        communitySellCountText = (TextView)this.findViewById(R.id.communitysellHouseNum);
	        communityRentCountText = (TextView)this.findViewById(R.id.communityrentalHouseNum);
	        photoGallery = (Gallery)this.findViewById(R.id.resourceImg);
	        photoGallery.setOnItemClickListener(new RentSHDetailPicClickListener(this));
	        descriptionText = (TextView)this.findViewById(R.id.houseDescr);
	        backButton = (ImageView)this.findViewById(R.id.select_back);
	        backButton.setOnClickListener(this);
	        telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
	        // The detail layout stays invisible from the start of the load.
	        detailLayout.setVisibility(View.INVISIBLE);
	        Intent intent = this.getIntent();
	        houseId = intent.getStringExtra("sellHouseid");
	        // Example: id "123" gives .../rentalHouseDetailAction.action?id=123. The id is
	        // appended as is, so a missing extra makes the query "id=null".
	        url = url + "?id=" + houseId;
	        houseTitle = intent.getStringExtra("favorite_title");
	        houseAddress = intent.getStringExtra("favorite_address");
	        housePrice = intent.getStringExtra("listingPrice");
	        Log.i("jon->id", "id"+houseId+houseTitle+houseAddress+housePrice);
			favoriteButton = (ImageButton)findViewById(R.id.btfavorite);
		    DatabaseHelper dbHelper = new DatabaseHelper();
			//打开数据库操作，如果原本没有这个数据表则创建
			try{
				// house.db3 sits in the app files directory, beside the cached files. Its .db3
				// name keeps it out of the menu's cache clearing.
				dbHelper.setPath(getApplicationContext().getFilesDir().toString());
				dbHelper.open("house.db3");
				database=dbHelper.getDatabase();
				// The id is bound as a query argument. _id is the table's primary key, so the
				// count is 0 or 1.
				cursor=database.rawQuery("select * from housefav2 where _id = ?",new String[]{houseId});
				if(cursor.getCount()<=0){
					Log.i("jon", "无该数据");
					favoriteButton.setBackgroundResource(R.drawable.button_unfavorite);
				}else{
					favoriteButton.setBackgroundResource(R.drawable.button_favorite);
					Log.i("jon", "存在该数据");
				}
	        }
	        catch(SQLiteException se)
	        {
	                //数据表不存在时创建数据表
	                database.execSQL("create table housefav2 (_id varchar(255) primary key," +
	                		"title varchar(255)," +
	                		"address varchar(255)," +
	                		"price varchar(255)," +
	                		"type varchar(255))");
	                cursor=database.rawQuery("select * from housefav2 where _id = ?",new String[]{houseId});
					if(cursor.getCount()<=0){
						Log.i("jon", "无该数据");
						favoriteButton.setBackgroundResource(R.drawable.button_unfavorite);
					}else{
						favoriteButton.setBackgroundResource(R.drawable.button_favorite);
						Log.i("jon", "存在该数据");
					}
	        }
	        finally
	        {
	                //无论是打开数据库是否成功，关闭数据库连接
	        	if(cursor != null)
	        		cursor.close();
	        	dbHelper.close();
	        } 
			// The listener receives this activity; houseId, houseTitle, houseAddress and
			// housePrice are already set from the intent by this point.
			favoriteButton.setOnClickListener(new RentSHDetailFavoriteClickListener(this));
	        // The thread starts last, after every view is bound and the favourite image is chosen.
	        loadThread = new Thread(this);
	        loadThread.start();
	    }
	    
	    
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			super.onCreateOptionsMenu(menu);
			menu.add(0, 0, 0, "清除缓存");
			menu.add(0, 1, 0, "退出");
			return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Item 0 clears cached files. Item 1 asks for confirmation; confirm goes to
			// ExitConfirmListener and cancel to RentSHDetailDialogClickListener.
			switch(item.getItemId())
			{
				case 0:{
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
				case 1:{
					new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("是否退出本程序")
					.setPositiveButton("确定", new ExitConfirmListener(this))
					.setNegativeButton("取消", new RentSHDetailDialogClickListener(this))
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
		public void run() {
			// This field's message is sent both on success and from the generic catch, while a
			// JSONException sends an empty message with the same code 0.
			message = new Message();
			try {
				ConnectivityManager conn = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
				// Example: mobile data DISCONNECTED with Wi-Fi CONNECTED loads. Both down, or
				// mobile data CONNECTING even with Wi-Fi up, sends what 0 and skips the request.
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
				if(dataState == TelephonyManager.DATA_CONNECTING){
					Log.i("test", "网络正在连接");
					networkAvailable = false;
					Message msg = handler.obtainMessage();
					msg.what = 0;
					handler.sendMessage(msg);	
					loadThread.interrupt();
				}
				if(networkAvailable){
					// The reply must be a JSON object text; anything else throws JSONException and
					// sends what 0.
					String response = HttpUtil.httpGet(url);
					responseJson = new JSONObject(response);
					Log.i("test", responseJson.toString());
					message.what = 1;
					handler.sendMessage(message);
				}
	        } catch (JSONException e) {
	            e.printStackTrace();
	            Log.i("test", "JSONException:"+e.toString());
	            handler.sendEmptyMessage(0);
	        }catch (Exception e){
	            e.printStackTrace();
	            message.what = 0;
	            Log.i("test", "Exception:"+e.toString());
	            handler.sendMessage(message);
	        }
		}
		
}
