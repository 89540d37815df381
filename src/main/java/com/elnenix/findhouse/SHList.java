/*
 * Lists second-hand houses for sale (tab 0) or for rent (tab 1), one page at a time. Each fetch
 * runs run() on a fresh loadThread, which posts queryParams plus currentPage to searchUrl. It then
 * reports to HouseListHandler with message codes: 0 for no network or failure, 1 for a first page,
 * 2 for a further page, 3 for an empty list. Tab switches, reset, the filter screen and the footer
 * change searchUrl, pageNumber, isPaging and queryParams first and then start a new thread. A
 * thread whose POST returns after it has been replaced drops its result. The filter screen is
 * opened with request code equal to tabIndex.
 */
package com.elnenix.findhouse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.elnenix.Util.HttpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 选择楼盘列表
 */
public class SHList extends Activity implements View.OnClickListener, Runnable {

	/**
	 * Starts on the sale endpoint. Tab 1, reset on tab 1 and a rental filter result switch it to
	 * the rental endpoint.
	 */
	String searchUrl = HttpUtil.androidBaseUrl + "/secondHandHouseManage/secondHouseSearchAction.action";
	ListView houseListView;
	SellHouseListAdapter sellAdapter;
	RentalListAdapter rentAdapter;
	TelephonyManager telephonyManager;
	/**
	 * Pages start at 1. The footer raises this, and reset, tab switch and a new filter set it
	 * back to 1.
	 */
	int pageNumber = 1;

	/** 数据加载线程 */
	Thread loadThread;

	/** 消息 */
	Message message;
	/** 页脚 */
	View footerView;

	LinearLayout loadingLayout, chushouLayout, chuzuLayout;
	TextView messageText;

	/**
	 * Filled by run on the worker thread from the last response. The fields are package-visible,
	 * so the handler built with this activity can reach them.
	 */
	JSONArray houseArray = null;

	JSONObject responseJson = null;

	/** 判断是否为翻页 */
	boolean isPaging = false;
	Button resetButton;
	/** 筛选条件参数 */
	Map queryParams = new HashMap();

	/** 手机网络状况 */
	int dataState = 0;
	boolean networkConnected = true;
	/** 当前是出售还是出租,0-出售，1-出租 */
	int tabIndex = 0;
	ImageView selectBackImage;
	ProgressBar galleryProgress;
	TextView errorText;
	RelativeLayout titleLayout, conditionLayout;

	/**
	 * Must run after setContentView because it looks up views in the current layout. It also
	 * starts a load, so every layout switch fetches with whatever the fields hold at that moment.
	 */
	private void initViews() {
		chushouLayout = (LinearLayout) this.findViewById(R.id.chushou_secondhouse);
		this.chushouLayout.setOnClickListener(this);
		chuzuLayout = (LinearLayout) this.findViewById(R.id.chuzu_secondhouse);
		this.chuzuLayout.setOnClickListener(this);
		titleLayout = (RelativeLayout) this.findViewById(R.id.linear1);
		titleLayout.setOnClickListener(this);
		conditionLayout = (RelativeLayout) this.findViewById(R.id.linear2);
		conditionLayout.setOnClickListener(this);
		selectBackImage = (ImageView) this.findViewById(R.id.select_back);
		this.selectBackImage.setOnClickListener(this);
		galleryProgress = (ProgressBar) this.findViewById(R.id.gallery_progress);
		houseListView = (ListView) this.findViewById(R.id.listview);
		resetButton = (Button) this.findViewById(R.id.resetBtn);
		this.resetButton.setOnClickListener(this);
		telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		houseListView.setOnItemClickListener(new HouseItemClickListener(this));
		footerView = LayoutInflater.from(SHList.this).inflate(R.layout.footer, null);
		messageText = (TextView) this.footerView.findViewById(R.id.tv_msg);
		loadingLayout = (LinearLayout) this.footerView.findViewById(R.id.llloading);
		// Added as not selectable, so the list's item listener does not fire for it, and taps
		// reach this activity's onClick instead.
		houseListView.addFooterView(footerView, null, false);
		this.footerView.setOnClickListener(this);

		errorText = (TextView) this.findViewById(R.id.error_text);
		errorText.setOnClickListener(this);

		loadThread = new Thread(this);
		loadThread.start();
	}

	/**
	 * Indexed by tabIndex: entry 0 is the sale layout and entry 1 is the rental layout.
	 */
	int[] layoutIds = { R.layout.chushou_list, R.layout.chuzu_list };

	/**
	 * Replaces the whole view tree, so initViews rebinds every view field and starts the fetch for
	 * the new tab.
	 */
	private void switchLayout(int layoutPosition) {
		this.setContentView(layoutIds[layoutPosition]);
		initViews();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A result is used only when its request code matches the current tab. For example, a
		// result with request code 0 is ignored if the user is on tab 1.
		if (this.tabIndex == 0) {
			if (requestCode == 0 && resultCode == 0) {
				Log.i("test", "result1");
				Bundle bundle = intent.getExtras();
				// "kong" means the filter screen was left without submitting, so the current list
				// and query stay as they are.
				if (!bundle.getString("flag").equals("kong")) {
					searchUrl = HttpUtil.androidBaseUrl + "/secondHandHouseManage/secondHouseSearchAction.action";
					String priceBegin = bundle.getString("priceBegin"); // 开始价格
					String priceEnd = bundle.getString("priceEnd"); // 结束价格
					String areaBegin = bundle.getString("areaBegin"); // 开始面积
					String areaEnd = bundle.getString("areaEnd"); // 结束面积
					String district = bundle.getString("district"); // 区域
					String roomNum = bundle.getString("roomNum"); // 房间数量
					String isCheck = bundle.getString("isCheck"); // 是否审查
					String et = bundle.getString("et"); // 输入的楼盘名
					// A fresh map and page 1 make the new filters replace the old ones and start
					// the list from the top.
					queryParams = new HashMap();
					pageNumber = 1;
					isPaging = false;

					// Null bounds are left out, so the server gets no key for them.
					if (priceBegin != null) {
						queryParams.put("priceBegin", priceBegin);
					}
					if (priceEnd != null) {
						queryParams.put("priceEnd", priceEnd);
					}
					if (areaBegin != null) {
						queryParams.put("areaBegin", areaBegin);
					}
					if (areaEnd != null) {
						queryParams.put("areaEnd", areaEnd);
					}
					// A spinner left at "不限" adds no key. Any other district text is sent as
					// districtName.
					if (!district.equals("不限")) {
						queryParams.put("districtName", district);
					}
					if (!roomNum.equals("不限")) {
						queryParams.put("roomNum", roomNum);
					}
					// "已审查" maps to "1", and any other label that is not "不限" maps to "0".
					if (!isCheck.equals("不限")) {
						if (isCheck.equals("已审查")) {
							queryParams.put("isCheckOk", "1");
						} else {
							queryParams.put("isCheckOk", "0");
						}
					}
					if (et != null) {
						queryParams.put("keywords", et);
					}
					// The previous thread is not interrupted here. Its result is dropped by the
					// identity check in run because loadThread now points at this thread.
					loadThread = new Thread(this);
					loadThread.start();
				}
			}
		} else {// 出租
			if (requestCode == 1 && resultCode == 0) {
				Log.i("test", "result2");
				Bundle bundle = intent.getExtras();
				if (!bundle.getString("flag").equals("kong")) {
					searchUrl = HttpUtil.androidBaseUrl + "/secondHandHouseManage/rentalHouseSearchAction.action";
					String priceBegin = bundle.getString("priceBegin"); // 开始价格
					String priceEnd = bundle.getString("priceEnd"); // 结束价格
					String areaBegin = bundle.getString("areaBegin"); // 开始面积
					String areaEnd = bundle.getString("areaEnd"); // 结束面积
					String district = bundle.getString("district"); // 区域
					String roomNum = bundle.getString("roomNum"); // 房间数量
					String isCheck = bundle.getString("isCheck"); // 是否审查
					String et = bundle.getString("et"); // 输入的楼盘名
					queryParams = new HashMap();
					pageNumber = 1;
					isPaging = false;

					if (priceBegin != null) {
						queryParams.put("priceBegin", priceBegin);
					}
					if (priceEnd != null) {
						queryParams.put("priceEnd", priceEnd);
					}
					if (areaBegin != null) {
						queryParams.put("areaBegin", areaBegin);
					}
					if (areaEnd != null) {
						queryParams.put("areaEnd", areaEnd);
					}
					if (!district.equals("不限")) {
						queryParams.put("districtName", district);
					}
					if (!roomNum.equals("不限")) {
						queryParams.put("roomNum", roomNum);
					}
					if (!isCheck.equals("不限")) {
						if (isCheck.equals("已审查")) {
							queryParams.put("isCheckOk", "1");
						} else {
							queryParams.put("isCheckOk", "0");
						}
					}
					if (et != null) {
						queryParams.put("keywords", et);
					}

					loadThread = new Thread(this);
					loadThread.start();
				}
			}

		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.error_text:
			// Retries with the same URL, page and parameters, and swaps the error text for the
			// progress bar while it loads.
			loadThread = new Thread(this);
			loadThread.start();

			errorText.setVisibility(View.GONE);
			galleryProgress.setVisibility(View.VISIBLE);

			break;

		case R.id.select_back:
			loadThread.interrupt();
			finish();
			break;
		case R.id.linear2:// 搜索楼盘
			// The request code equals tabIndex, which is what onActivityResult checks before using
			// the result.
			if (this.tabIndex == 0) {
				intent.setClass(this, SHConditionExact.class);
				startActivityForResult(intent, 0);
			} else {// 出租
				intent.setClass(this, SHConditionExact.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.resetBtn:// 清空搜索条件
			// Restores the endpoint for the current tab and clears filters and paging, then
			// reloads page 1.
			if (this.tabIndex == 1) {
				this.searchUrl = HttpUtil.androidBaseUrl + "/secondHandHouseManage/rentalHouseSearchAction.action";
			} else {
				this.searchUrl = HttpUtil.androidBaseUrl + "/secondHandHouseManage/secondHouseSearchAction.action";
			}
			this.loadThread.interrupt();
			this.pageNumber = 1;
			queryParams = new HashMap();
			isPaging = false;
			loadThread = new Thread(this);
			loadThread.start();
			break;
		case R.id.chushou_secondhouse:
			// Tapping the tab that is already shown does nothing. There is no explicit thread
			// start here because switchLayout runs initViews, which starts one.
			if (this.tabIndex != 0) {
				this.searchUrl = HttpUtil.androidBaseUrl + "/secondHandHouseManage/secondHouseSearchAction.action";
				this.loadThread.interrupt();
				this.tabIndex = 0;
				this.pageNumber = 1;// 设置为第一页
				queryParams = new HashMap();
				isPaging = false;
				switchLayout(0);
			}
			break;
		case R.id.chuzu_secondhouse:
			if (this.tabIndex != 1) {
				searchUrl = HttpUtil.androidBaseUrl + "/secondHandHouseManage/rentalHouseSearchAction.action";
				Log.i("test", searchUrl);
				loadThread.interrupt();
				this.pageNumber = 1;// 设置为第一页
				this.tabIndex = 1;
				queryParams = new HashMap();
				isPaging = false;
				switchLayout(1);
			}
			break;
		// Next page. For example, with page 1 shown, a tap sets pageNumber to 2. isPaging makes
		// run send code 2 instead of 1. isPaging stays true until a reset, tab switch or new
		// filter.
		case R.id.list_footer:
			try {
				messageText.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				this.pageNumber++;// 页面加1
				this.isPaging = true;
				loadThread = new Thread(this);
				loadThread.start();

			} catch (Exception e) {
				Log.i("test", e.toString());
			}

			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(layoutIds[0]);
		initViews();
	}

	// 处理消息请求
	public Handler messageHandler = new HouseListHandler(this);

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 0 and 1 are the cases handled in onOptionsItemSelected.
		menu.add(0, 0, Menu.NONE, "清除缓存");
		menu.add(0, 1, Menu.NONE, "退出");
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("test", "KeyDown");
		// Every back event, including repeats, interrupts the current load and closes the screen.
		// Returning false leaves the event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("test", "KeyBack");
			loadThread.interrupt();
			finish();
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// Only plain files in the app's files directory are removed, not the favourites databases
			// (.db3), and subdirectories are kept. listFiles returns null if the directory cannot be
			// listed.
			File[] files = this.getFilesDir().listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isFile() && !file.getName().contains(".db3")) {
						file.delete();
					}
				}
			}
			break;
		case 1:
			// Only the positive button acts, through ExitConfirmListener. The negative button just
			// closes the dialog.
			new AlertDialog.Builder(this).setTitle("提示").setMessage("是否退出本程序")
					.setPositiveButton("确定", new ExitConfirmListener(this)).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void run() {
		this.message = new Message();
		try {

			ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 检查网络连接
			NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			// Mobile data state and Wi-Fi state together decide whether to fetch, and the state is
			// kept in a field.
			this.dataState = telephonyManager.getDataState();
			networkConnected = true;
			// With mobile data disconnected, the fetch goes ahead only if Wi-Fi is connected or
			// connecting. For example, data disconnected and Wi-Fi connected proceeds, and both
			// down sends code 0.
			if (dataState == TelephonyManager.DATA_DISCONNECTED) {
				if (wifi != NetworkInfo.State.CONNECTED && wifi != NetworkInfo.State.CONNECTING) {
					Log.i("test", "网络中断");
					Message message = messageHandler.obtainMessage();
					message.what = 0;
					networkConnected = false;
					messageHandler.sendMessage(message);
					// The flag that stops the fetch is networkConnected = false. Interrupting may
					// hit the current thread, but run never checks the interrupt state.
					this.loadThread.interrupt();
				} else {
					Log.i("test", "wifi连接");
					networkConnected = true;
				}
			}
			// Data still connecting reports code 0 whatever the Wi-Fi state. Other data states
			// fall through to the fetch.
			if (dataState == TelephonyManager.DATA_CONNECTING) {
				Log.i("test", "网络正在连接");
				networkConnected = false;
				Message message = messageHandler.obtainMessage();
				message.what = 0;
				messageHandler.sendMessage(message);
				this.loadThread.interrupt();
			}
			if (networkConnected) {
				if (tabIndex == 0) {
					Log.i("test", "case1");
					// The page number goes into the shared map, replacing the value from the
					// previous load.
					queryParams.put("currentPage", "" + this.pageNumber);
					String result = HttpUtil.httpPost(searchUrl, queryParams);
					// A load that a later tab, reset, filter or page has replaced drops its answer.
					if (Thread.currentThread() != loadThread)
						return;

					this.responseJson = new JSONObject(result);
					// A missing key makes optJSONArray return null. The length call then throws,
					// and the general catch reports code 0.
					houseArray = responseJson.optJSONArray("sellHouseList");
					// An empty array sends code 3 on both a first page and a later page, so paging
					// past the end also gives 3.
					if (houseArray.length() == 0) {
						Message message = messageHandler.obtainMessage();
						message.what = 3;
						messageHandler.sendMessage(message);
					} else {
						Log.i("test", houseArray.toString());
						if (isPaging) {
							Message message = new Message();
							// 向handler发送消息
							message.what = 2;
							messageHandler.sendMessage(message);
						} else {
							// Reuses the Message created at the top of run, not one obtained from
							// the handler.
							this.message.what = 1;
							messageHandler.sendMessage(this.message);
						}
					}
				} else {
					Log.i("test", "case2");
					queryParams.put("currentPage", "" + this.pageNumber);
					Log.i("test", "" + this.pageNumber);
					String result = HttpUtil.httpPost(searchUrl, queryParams);
					// Same check for replaced loads as on the sale tab.
					if (Thread.currentThread() != loadThread)
						return;
					this.responseJson = new JSONObject(result);
					Log.i("test", responseJson.toString());
					houseArray = responseJson.optJSONArray("rentalHouseList");
					Log.i("test", houseArray.toString());
					if (houseArray.length() == 0) {
						Log.i("test", "111");
						Message message = messageHandler.obtainMessage();
						message.what = 3;
						messageHandler.sendMessage(message);
					} else if (isPaging) {
						Log.i("test", "222");
						Message message = messageHandler.obtainMessage();
						// 向handler发送消息
						message.what = 2;
						messageHandler.sendMessage(message);
					} else {
						Log.i("test", "333");
						this.message = messageHandler.obtainMessage();
						this.message.what = 1;
						messageHandler.sendMessage(this.message);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("test", "JSONException:" + e.toString());
			messageHandler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
			message = messageHandler.obtainMessage();
			message.what = 0;
			Log.i("test", "Exception:" + e.toString());
			messageHandler.sendMessage(message);

		}
	}
}
