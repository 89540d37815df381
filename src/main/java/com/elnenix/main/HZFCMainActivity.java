/*
 * Home screen with buttons that open other screens and a report list split over three tabs.
 * Choosing a tab replaces the whole layout with setContentView and rebinds every view in
 * initViews, which also starts a new loadThread. run() checks the network, fetches the report list
 * for the current reportType over HTTP into quotationList, and posts a code to MainHandler: 1 to
 * show the list, 0 for the error text, 2 for the network dialog. The handler reads tabIndex,
 * quotationList, reportList, progressBar, errorText and loadThread from this activity, so those
 * fields are shared between the load thread and the main thread.
 */
package com.elnenix.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.R;
import com.elnenix.Util.AppState;
import com.elnenix.Util.HttpUtil;
import com.elnenix.exhibition.ExhibitionMain;
import com.elnenix.findhouse.NewHouseList;
import com.elnenix.main_tab.TabMain;
import com.elnenix.more.AboutActivity;
import com.elnenix.news.NewsMain;
import com.elnenix.setup.SoftwareUpdater;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class HZFCMainActivity extends Activity implements View.OnClickListener,Runnable{
	TelephonyManager telephonyManager;
	private RelativeLayout newHouseButton;
	private RelativeLayout secondHandButton;
	private RelativeLayout exhibitionButton;
	private RelativeLayout newsButton;
	RelativeLayout collectButton;
	RelativeLayout aboutButton;
	/**
	 * Indexed by tabIndex, and reportType is always tabIndex + 1.
	 */
	int[] layoutIds = {
	        R.layout.main_view_cbq,
	        R.layout.main_view_cbq2,
	        R.layout.main_view_cbq3
	    };
	  /**
	   * Selected tab, 0 to 2. onClick rebuilds the screen only when it changes, and MainHandler
	   * uses it to pick the adapter slot in AppGlobals.
	   */
	  int tabIndex = 0;
	    /**
	     * Replaced by run() on loadThread, and read by MainHandler after message 1.
	     */
	    JSONObject quotationJson = new JSONObject();
	    JSONArray quotationList = new JSONArray();
	    TextView reportTab1;
	    TextView reportTab2;
	    TextView reportTab3;
	    ProgressBar progressBar;
	    ListView reportList;
	    Message message;
	    Context context;
	    TextView errorText;
	    Thread loadThread;
		protected MainPage adapter;
		public HttpUtil httpUtil;
		//报表接口地址
		String quotationUrl;
		/**
		 * Holds TelephonyManager.getDataState() from the latest run().
		 */
		int dataState = 0;
		//网络是否可用
		boolean networkOk = true;
		//当前报表类型
		private int reportType = 1;
		public HZFCMainActivity()
	    {
	        quotationJson = new JSONObject();   //JSONObject类  将json写入到这个里边里边
	        quotationList = new JSONArray();
	        message = new Message();
	        quotationUrl = HttpUtil.androidBaseUrl+"/informationManage/quotationAction.action";
	        dataState = 0;
	        networkOk = true;    //初始化初始状态为已连接网络
	        reportType = 1;
	    }
	    //声明本地全局变量Handler 判断线程状态的类
	    public Handler handler = new MainHandler(this);
	    public void onCreate(Bundle bundle){
	    	httpUtil = new HttpUtil();
	    	super.onCreate(bundle);
	    	context = this.getApplicationContext();
	    	// Starts on the first layout, which matches tabIndex 0 and reportType 1.
	    	setContentView(layoutIds[0]);
	    	//自动更新
	    	if(AppState.updateChecked==0){
	    		// AppState.updateChecked works as a once-per-process flag, so the update check runs
	    		// only on the first creation.
	    		SoftwareUpdater updater = new SoftwareUpdater(this);
	    		updater.checkUpdate();
	    		AppState.updateChecked=1;
	    	}
	    	// Must be set before initViews starts loadThread, because run() reads it.
	    	telephonyManager=(TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
	    	initViews();
	    }
	    //初始化view,这里囊括搜索快
	    private void initViews(){
	    	// Called from onCreate and after each setContentView in showTab. The new layout holds
	    	// new view objects, so every view must be looked up and wired again. Each call also
	    	// starts another loadThread.
	    	reportTab1=(TextView) findViewById(R.id.baobiao1);
	    	reportTab1.setOnClickListener(this);
	    	reportTab2=(TextView) findViewById(R.id.baobiao2);
	    	reportTab3=(TextView) findViewById(R.id.baobiao3);
	    	newHouseButton=(RelativeLayout)findViewById(R.id.searcherButtonHot1);
	    	secondHandButton=(RelativeLayout)findViewById(R.id.searcherButtonHot2);
	    	exhibitionButton=(RelativeLayout)findViewById(R.id.searcherButtonHot3);
	    	newsButton=(RelativeLayout)findViewById(R.id.searcherButtonHot4);
	    	collectButton=(RelativeLayout)findViewById(R.id.searcher_item_grouptitle_collect);
	    	aboutButton=(RelativeLayout) findViewById(R.id.searcher_item_childtitle_sift);
	    	collectButton.setOnClickListener(this);
	    	aboutButton.setOnClickListener(this);
	    	newHouseButton.setOnClickListener(this);
	    	secondHandButton.setOnClickListener(this);
	    	exhibitionButton.setOnClickListener(this);
	    	newsButton.setOnClickListener(this);
	    	reportTab1.setOnClickListener(this);
	    	reportTab2.setOnClickListener(this);
	    	reportTab3.setOnClickListener(this);
	    	progressBar = (ProgressBar)findViewById(R.id.baobiao_progress);
	        reportList = (ListView)findViewById(R.id.baobiaolist);
	        reportList.setCacheColorHint(Color.TRANSPARENT);
	        reportList.setOnItemClickListener(new MainItemClickListener(this));
	        errorText = (TextView)findViewById(R.id.error_text);   //没有数据时会显示的
	        errorText.setOnClickListener(new MainLoadClickListener(this));
	        // The field now names the new thread. MainHandler's interrupt therefore reaches this
	        // thread, not an earlier one that may still be running.
	        loadThread = new Thread(this);
	        loadThread.start();
	    }
	    //显示选择的标签
	    private void showTab(int index){
	    	//得到选择了第几个
	        reportType = index + 1;
	        // Replacing the layout discards the old views, so initViews must follow to bind the
	        // new ones. reportType is set first, so the thread that initViews starts requests type
	        // index + 1, for example ?type=3 for the third tab.
	        setContentView(layoutIds[index]);
	        //调用为内容赋值得方法
	        initViews();
	    }
	 // 退出对话框
		   private void showExitDialog(){
			   // Shared by the menu's exit item and the Back key.
			   new AlertDialog.Builder(this)
		       .setTitle("提示")
		       .setMessage("是否退出本程序")
		       .setPositiveButton("确定", new MainExitListener(this))
		       .setNegativeButton("取消", new MainCancelListener(this))
		       .create()
		       .show();
		   }
		  //标签及搜索块的点击  
		   //界面跳转的地方，从这里进入各个界面
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.searcherButtonHot1:
			intent.setClass(this, NewHouseList.class);
			startActivity(intent);
			break;
		case R.id.searcherButtonHot2:
			// The second-hand button only shows a toast and starts nothing.
			Toast.makeText(this,"该板块尚未开放，敬请期待", Toast.LENGTH_SHORT).show();
			break;
		case R.id.searcherButtonHot3:
			intent.setClass(this, ExhibitionMain.class);
			startActivity(intent);
			break;
		case R.id.searcherButtonHot4:
			intent.setClass(this, NewsMain.class);
			startActivity(intent);
			break;
		case R.id.searcher_item_grouptitle_collect:
			// The collect button opens TabMain with the int extra tab set to 3.
			intent.putExtra("tab", 3);
			intent.setClass(this, TabMain.class);
			startActivity(intent);
			break;
		case R.id.searcher_item_childtitle_sift:
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.baobiao1:
			// Tapping the tab already shown does nothing. Otherwise tabIndex is set before
			// showTab, so MainHandler later fills the slot for the new tab.
			if (tabIndex != 0) {
	            tabIndex = 0;
	            showTab(0);
	       }
			break;
		case R.id.baobiao2:
			if (tabIndex != 1) {
	            tabIndex = 1;
	            showTab(1);
	          }
			break;
		case R.id.baobiao3:
			if (tabIndex != 2) {
	            tabIndex = 2;
	            showTab(2);
	          }
			break;
		}
		
	}
   protected void onDestroy(){
    	super.onDestroy();
    }
    
    public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);   
		menu.add(0,0,0,"清除缓存");
        menu.add(0,1,0,"退出");
        return true;
	}
    
    public boolean onOptionsItemSelected(MenuItem item) {
    	 switch (item.getItemId()) {
         case 0:
         	   // Clears entries directly inside the app's private files directory. Names
         	   // containing .db3 and subdirectories are kept. listFiles gives null when the
         	   // directory cannot be listed.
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
        	    showExitDialog();
        	   break;
         }
         return true;
	 }

    /**
     * Opens the exit dialog on the first press of Back, ignoring auto-repeats. It never calls
     * super and returns false for every key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        Log.i("test", "KeyDown");
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
           showExitDialog();
        return false;
    }

    /**
     * Runs on loadThread. It decides networkOk from the mobile data state and the Wi-Fi state and,
     * when online, fetches the list for reportType. Each outcome posts a code to handler rather
     * than touching views, because views may only be changed on the main thread.
     */
    public void run()
    {
        message = new Message();
        try
        {
            //判断网络状态
            NetworkInfo networkinfo = ((ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Without Wi-Fi info this throws and the outer catch sends 0.
            NetworkInfo.State state = networkinfo.getState();
            // Outcomes by data state: disconnected with Wi-Fi connected or connecting fetches,
            // disconnected without Wi-Fi posts 2, connecting posts 0 without fetching, and
            // connected or suspended fetches.
            dataState = telephonyManager.getDataState();  //get packets net state
            networkOk = true;
            // The else belongs to the Wi-Fi check. Only with mobile data disconnected does Wi-Fi
            // decide: connected or connecting counts as online, and otherwise message 2 opens the
            // network dialog. With mobile data connected networkOk stays true.
            if(dataState == TelephonyManager.DATA_DISCONNECTED)    //DATA_DISCONNECTED=0表示没连接上移动数据网络 state是判断是否wifi连接。
                if(state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)  //判断是不是连接上wifi或者是正在连接wifi
                {
                    networkOk = true;
                } else
                {
                    Message message = handler.obtainMessage();
                    message.what = 2;    //发送信息提示
                    networkOk = false;
                    handler.sendMessage(message);   
                    // This only sets the interrupt flag on the thread the field names. The fetch
                    // is skipped anyway, because networkOk is now false.
                    loadThread.interrupt();
                }
            // DATA_CONNECTING counts as offline whatever the Wi-Fi state, and posts 0, so the
            // tappable error text appears instead of the settings dialog.
            if(dataState == TelephonyManager.DATA_CONNECTING){
                networkOk = false;
                Message message = handler.obtainMessage();
                message.what = 0;
                handler.sendMessage(message);
                loadThread.interrupt();
            }

            if(networkOk)    //Json的实例化及列表的初始化
            {
                Log.i("test","HZFCMainActivity进入run方法");
                Log.d("test","第一次载入报表");
                Log.d("test","type="+reportType);
                // With reportType 2 this requests HttpUtil.androidBaseUrl followed by
                // /informationManage/quotationAction.action?type=2.
                String actionNow = HttpUtil.androidBaseUrl+"/informationManage/quotationAction.action?type="+reportType;
                Log.d("test","actionNow"+actionNow);
                try{
                	String jsonString = HttpUtil.httpGet(actionNow);
                    // Text that is not a JSON object throws here and is handled by the catch
                    // below.
                    quotationJson = new JSONObject(jsonString);
                    quotationList = quotationJson.optJSONArray("quotationList");
                    // A missing quotationList key, a value that is not an array, or an empty array
                    // all post 0. The error text then shows instead of an empty list, and in the
                    // first two cases the field is left null.
                    if(quotationList==null||quotationList.length()==0){
                    	Message message = handler.obtainMessage();
                        message.what = 0;
                        handler.sendMessage(message);
                    }else{
                    // A message of its own: another tab's load thread may be using the field.
                    handler.sendEmptyMessage(1);
                    }
                }catch (Exception e){
                	// Failures of the HTTP request or of JSON parsing end here and post 0.
                	e.printStackTrace();
                    Message message = new Message();
                    message.what = 0;
                    Log.i("test", "HZFCMainActivityException:" + e.toString());
                    handler.sendMessage(message);
                }
            }           
        }
        catch(Exception exception)
        {
            // Failures before the fetch end here and post 0, for example when getNetworkInfo
            // returns null.
            exception.printStackTrace();
            Message message = new Message();
            message.what = 0;
            Log.i("test","HZFCMainActivityException:" + exception.toString());
            handler.sendMessage(message);
        }
    }

}
