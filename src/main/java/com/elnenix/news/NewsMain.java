/*
 * Shows a paged news list in four category tabs, each with its own layout. onCreate and each tab
 * switch set currentPage from AppState.newsPages and set the shared category. They then rebuild
 * the layout and call initViews, which wires the views and starts loadThread on run(). run()
 * checks mobile data and Wi-Fi, posts the category name and page to newsUrl, keeps the reply in
 * json and reports a code to NewsHandler. Tapping the list footer raises the page and runs run()
 * again in load-more mode. The menu clears cached files or asks before exiting.
 */
package com.elnenix.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenix.R;
import com.elnenix.Util.AppGlobals;
import com.elnenix.Util.AppState;
import com.elnenix.Util.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsMain extends Activity implements View.OnClickListener, Runnable {
	/* 新闻列表 */
	public static ListView listView;
	/**
	 * Read by selectTab and onDestroy to cap how many AppState.newsIds slots they clear; while it
	 * is null, nothing is cleared.
	 */
	NewsAdapter adapter;

	/**
	 * Page number for the current tab. It is restored from and saved to AppState.newsPages, so each
	 * tab keeps its own page.
	 */
	int currentPage = 1;// 页码
	/**
	 * Static, so every NewsMain instance shares it; run() turns 0 to 3 into the category name sent
	 * to the server.
	 */
	static int category = 0;// 某一页面的类型
	public Handler handler = new NewsHandler(this);// 更新界面的Handler
	Message pendingMessage;// 将要发送的消息
	Thread loadThread;// 加载线程
	/**
	 * Written by loader threads and kept between runs; when the current tab's cached adapter
	 * exists, run() sends code 1 without refetching it.
	 */
	JSONObject json;// 返回数据

	// 所需的视图:基本视图，新闻标签，错误提示，进度条，搜索和收藏按钮
	int[] layouts = new int[] { R.layout.jrecent, R.layout.jrecent2, R.layout.jrecent3, R.layout.jrecent4 };
	/**
	 * Selected tab, 0 to 3; chooses the enlarged label, the AppGlobals adapter run() checks, and
	 * the AppState.newsPages slot the footer writes.
	 */
	int tabIndex = 0;
	TextView newsTab1, newsTab2, newsTab3, newsTab4;
	ImageView backView;// 返回按钮
	TextView errorText;// 错误提示
	ProgressBar loadingView;// 进度条
	private ImageButton favoriteButton, searchButton;
	TelephonyManager telephonyManager;// 管理器
	/**
	 * Footer view added to each new ListView as non-selectable; its own click listener routes taps
	 * to onClick, which handles them under R.id.list_footer.
	 */
	View loadMoreButton;
	LinearLayout footerLoading;
	TextView footerText;

	// 准备
	final String newsUrl = HttpUtil.androidBaseUrl + "/informationManage/informationListAction.action";
	static boolean noImage = true;
	int dataState = 0;
	/**
	 * Set back to true at the start of each run(), then false when run() finds no network.
	 */
	boolean connected = true;
	/**
	 * Set by the footer click before its thread starts; while true, run() fetches the next page
	 * and reports code 2 or 3 instead of 1.
	 */
	boolean loadingMore = false;

	/**
	 * Must run after setContentView, since every view is looked up in the current layout. Each
	 * call starts a new loadThread, so a tab switch always triggers a load. The selected tab's
	 * label gets dipToPx(12) and the rest get dipToPx(10), passed to setTextSize in its default
	 * unit.
	 */
	private void initViews() {

		newsTab1 = (TextView) findViewById(R.id.news1);
		newsTab1.setOnClickListener(this);
		newsTab2 = (TextView) findViewById(R.id.news2);
		newsTab2.setOnClickListener(this);
		newsTab3 = (TextView) findViewById(R.id.news3);
		newsTab3.setOnClickListener(this);
		newsTab4 = (TextView) findViewById(R.id.news4);
		newsTab4.setOnClickListener(this);
		newsTab1.setTextSize(dipToPx(10));
		newsTab2.setTextSize(dipToPx(10));
		newsTab3.setTextSize(dipToPx(10));
		newsTab4.setTextSize(dipToPx(10));
		if (tabIndex == 0)
			newsTab1.setTextSize(dipToPx(12));
		if (tabIndex == 1)
			newsTab2.setTextSize(dipToPx(12));
		if (tabIndex == 2)
			newsTab3.setTextSize(dipToPx(12));
		if (tabIndex == 3)
			newsTab4.setTextSize(dipToPx(12));

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);// 管理器
		loadingView = (ProgressBar) findViewById(R.id.gallery_progress);// 进度条

		backView = ((ImageView) findViewById(R.id.select_back));
		backView.setOnClickListener(this);

		// footer
		listView = (ListView) findViewById(R.id.listview);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnItemClickListener(new ItemClickListener(this));
		loadMoreButton = LayoutInflater.from(this).inflate(R.layout.footer, null);
		footerText = (TextView) loadMoreButton.findViewById(R.id.tv_msg);
		footerLoading = (LinearLayout) loadMoreButton.findViewById(R.id.llloading);
		// Added to the freshly inflated ListView before any adapter is set; older Android releases
		// need footers added before setAdapter.
		listView.addFooterView(loadMoreButton, null, false);
		loadMoreButton.setOnClickListener(this);
		// footer

		// 错误提示

		errorText = (TextView) findViewById(R.id.error_text);
		errorText.setOnClickListener(new RefreshClickListener(this));
		errorText.setVisibility(View.GONE);
		// 错误提示

		// 进度开始并显示|加载线程

		loadingView.setVisibility(View.VISIBLE);
		loadThread = new Thread(this);
		loadThread.start();
		// 进度开始并显示|加载线程

		// 收藏按钮

		favoriteButton = (ImageButton) findViewById(R.id.jfavorite);
		favoriteButton.setOnClickListener(new FavoriteClickListener(this));
		// 收藏按钮

		// 搜索按钮

		searchButton = (ImageButton) findViewById(R.id.search);
		searchButton.setVisibility(View.GONE);
		searchButton.setOnClickListener(new ToggleClickListener(this));

		// 搜索按钮

	}

	/**
	 * Clears newsIds from slot 0 until a null slot, the adapter's count or a null adapter stops
	 * it: with 10 adapter rows and ids in slots 0 to 14, slots 0 to 9 are cleared. The layout is
	 * then swapped, and initViews starts a load for the new category.
	 */
	private void selectTab(int tab) {
		currentPage = AppState.newsPages[tab];

		// 刷新数据
		category = tab;
		for (int i = 0; AppState.newsIds[i] != null; i++) {
			if (adapter == null)
				break;
			if (i >= adapter.getCount())
				break;
			AppState.newsIds[i] = null;
		}

		// 刷新数据

		setContentView(layouts[tab]);
		initViews();
	}

	/**
	 * Rounds to the nearest pixel: at density 1.5, 10 dip gives (int)(15 + 0.5) = 15 and 12 dip
	 * gives (int)(18 + 0.5) = 18.
	 */
	private int dipToPx(int dip) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_back:
			loadThread.interrupt();
			this.finish();
			break;
		case R.id.list_footer:
			try {
				// 点击footer,在后台线程加载下一页
				footerText.setVisibility(View.GONE);
				footerLoading.setVisibility(View.VISIBLE);

				loadingMore = true;

				// The page advances before the thread starts and is saved per tab, so this tab
				// resumes from it: page 1 becomes 2 and AppState.newsPages[tabIndex] holds 2.
				currentPage++;
				AppState.newsPages[tabIndex] = currentPage;

				// This thread is not stored in loadThread, so later interrupts from tab switches
				// or the back button do not reach it.
				new Thread(this).start();
				// 点击footer,在后台线程加载下一页
			} catch (Exception e) {
				Log.i("test", e.toString());
			}

			break;
		case R.id.news1:
			// Tapping the tab already shown does nothing; otherwise the old loader is interrupted
			// and selectTab starts a new one. The other three tabs follow the same pattern.
			if (tabIndex != 0) {
				loadThread.interrupt();
				tabIndex = 0;
				selectTab(tabIndex);
			}
			break;
		case R.id.news2:
			if (tabIndex != 1) {
				loadThread.interrupt();
				tabIndex = 1;
				selectTab(tabIndex);
			}
			break;
		case R.id.news3:
			if (tabIndex != 2) {
				loadThread.interrupt();
				tabIndex = 2;
				selectTab(tabIndex);
			}
			break;
		case R.id.news4:
			if (tabIndex != 3) {
				loadThread.interrupt();
				tabIndex = 3;
				selectTab(tabIndex);
			}
			break;
		default:
			break;
		}
	}

	public HttpUtil dataUtil;// 数据处理工具

	public void onCreate(Bundle savedInstanceState) {
		dataUtil = new HttpUtil();
		currentPage = AppState.newsPages[0];
		category = 0;
		super.onCreate(savedInstanceState);
		setContentView(layouts[0]);
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 0, "清除缓存");
		menu.add(0, 1, 0, "退出");
		return true;
	}

	@Override
	protected void onDestroy() {
		// Same clearing rule as selectTab: from slot 0 until a null slot, the adapter's count or a
		// null adapter.
		for (int i = 0; AppState.newsIds[i] != null;) {
			if (adapter == null || i >= adapter.getCount())
				break;
			AppState.newsIds[i] = null;
			i++;
		}
		System.out.println("lifeCycleTest:onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:

			// Deletes only plain files directly in the files directory, not the favourites databases;
			// subdirectories are left.
			File file = this.getFilesDir();
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isFile() && !files[i].getName().contains(".db3")) {
						files[i].delete();
					}
				}
			}
			break;
		case 1:
			// The positive button finishes this activity through FavoriteExitListener; the
			// negative button goes to NoOpDialogListener.
			new AlertDialog.Builder(this).setTitle("提示").setMessage("是否退出本程序").setPositiveButton("确定", new FavoriteExitListener(this))
					.setNegativeButton("取消", new NoOpDialogListener(this)).create().show();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		System.out.println("lifeCycleTest:onRestart");

		super.onRestart();
		// Each return to the activity starts a fresh loadThread; with loadingMore false and the
		// tab's AppGlobals adapter set, run() sends code 1 without a request.
		loadThread = new Thread(this);
		loadThread.start();
	}

	@Override
	protected void onResume() {
		System.out.println("lifeCycleTest:onResume");

		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Handler codes: 0 network or general failure, 1 first page ready, 2 more items in json, 3
	 * no more items.
	 */
	@Override
	public void run() {
		pendingMessage = handler.obtainMessage();
		try {
			/*
			 * 判断网络是否可用
			 */
			NetworkInfo.State wifiState = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).getState();
			dataState = telephonyManager.getDataState();// 当前应用程序可以使用的网络
			connected = true;
			// If mobile data is disconnected and Wi-Fi is neither connected nor connecting, or if
			// mobile data is still connecting, code 0 is sent and connected stays false, so no
			// request is made. Disconnected mobile data with Wi-Fi up still loads.
			if (dataState == TelephonyManager.DATA_DISCONNECTED) {
				if (wifiState != NetworkInfo.State.CONNECTED && wifiState != NetworkInfo.State.CONNECTING) {
					Log.i("test", "网络中断");// 网络中断于wifi
					Message message1 = handler.obtainMessage();
					message1.what = 0;
					connected = false;
					handler.sendMessage(message1);
					loadThread.interrupt();
				} else {
					Log.i("test", "wifi连接");// 当前数据可以连接于wifi
					connected = true;
				}
			}
			/*
			 * 判断移动网络是否正在连接
			 */
			if (dataState == TelephonyManager.DATA_CONNECTING) {
				Log.i("test", "网络正在连接");
				connected = false;
				Message message1 = handler.obtainMessage();
				message1.what = 0;
				handler.sendMessage(message1);
				loadThread.interrupt();// 结束加载线程
			}
			/*
			 * 判断是否手机联网
			 */
			if (connected) {
				// A category outside 0 to 3 leaves the literal string "null", which is still sent.
				String categoryAll = "null";
				switch (category) {
				case 0:
					categoryAll = "楼市行情";
					break;
				case 1:
					categoryAll = "楼市动态";
					break;
				case 2:
					categoryAll = "楼市政策";
					break;
				case 3:
					categoryAll = "特别关注";
					break;
				}

				Map<String, String> params = new HashMap<String, String>();
				params.put("currentPage", currentPage + "");
				params.put("category", categoryAll);
				Log.i("sam.action", newsUrl + categoryAll + currentPage);
				if (!loadingMore) {// 加载新闻第一次启动
					// && binds tighter than ||, so this asks whether the cached adapter for the
					// current tab is null; only then does this branch fetch page data.
					if (tabIndex == 0 && AppGlobals.marketNewsAdapter == null || tabIndex == 1 && AppGlobals.trendNewsAdapter == null || tabIndex == 2
							&& AppGlobals.policyNewsAdapter == null || tabIndex == 3 && AppGlobals.featuredNewsAdapter == null) {
						// 若是第一次加载新闻
						Log.i("test", "第一次载入新闻");
						String jsonStrNews = HttpUtil.httpPost(newsUrl, params);
						json = new JSONObject(jsonStrNews);
						pendingMessage = handler.obtainMessage();
						pendingMessage.what = 1;
						handler.sendMessage(pendingMessage);
					} else { // 若是再次打开新闻列表，使用已有数据
						// Reuses the message obtained at the top; json keeps whatever it held
						// before.
						pendingMessage.what = 1;
						handler.sendMessage(pendingMessage);
					}
				} else {
					// 点击新闻列表的更多条目执行这里
					Log.i("test", "载入更多");
					String jsonStrNews = HttpUtil.httpPost(newsUrl, params);
					json = new JSONObject(jsonStrNews);
					// optJSONArray gives null when the key is missing or not an array, so length()
					// throws and the general handler sends code 0.
					JSONArray array = json.optJSONArray("informationList");
					if ((array.length()) == 0) {
						// 没有更多新闻了
						Message message = handler.obtainMessage();
						message.what = 3;
						handler.sendMessage(message);
					} else {
						// 如果有更多新闻
						Message message = new Message();
						message.what = 2;
						handler.sendMessage(message);
						Log.i("test", "如果有更多新闻,下载更多新闻");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("test", "JSONException:" + e.toString());
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = handler.obtainMessage();
			message.what = 0;
			Log.i("test", "Exception:" + e.toString());
			handler.sendMessage(message);
		}
	}
}
