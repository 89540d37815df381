/*
 * Lists saved favorites in two tabs, houses (currentTab 0) and news (currentTab 1). Each tab reads
 * its own SQLite file under getFilesDir() into one ListView through a cursor adapter. Every layout
 * change follows the same order: setContentView with layoutIds[currentTab], then refreshList,
 * which closes the previous cursor and database, looks the views up again and queries the table
 * for the selected tab. Switching tabs and destroying the activity also clear the shared
 * AppState.newsIds array. The back key and the menu both lead to the same exit dialog.
 */
package com.elnenix.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.elnenix.R;
import com.elnenix.Util.AppState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FavoriteMain extends Activity implements View.OnClickListener {

	LinearLayout houseFavoriteTab;
	LinearLayout newsFavoriteTab;
	ListView listView;
	/**
	 * Indexed by currentTab, so slot 0 is the house favorites layout and slot 1 the news favorites
	 * layout; both must contain every view that refreshList looks up.
	 */
	int[] layoutIds = {R.layout.jfavorite,R.layout.jfavorite2};
	/**
	 * Only 0 and 1 are used: refreshList treats 1 as news and any other value as houses.
	 */
	int currentTab = 0;
	List favorites = new ArrayList();
	TextView titleView;
	SQLiteDatabase database;
	/**
	 * Holds the cursor bound to the current list adapter; refreshList closes it before opening the
	 * next, so one favorites cursor is open at a time.
	 */
	Cursor cursor;
	DatabaseHelper houseDbHelper;
	DatabaseHelper newsDbHelper;
	String pendingKey;
	
	
	/**
	 * Closes whatever cursor and database the previous call opened, then looks up every view again.
	 * switchTab and onResume call setContentView first, so the old view references no longer belong
	 * to the layout on screen.
	 */
	private void refreshList() 
	{
		try
		{
			if(cursor!=null)
				cursor.close();
			if(houseDbHelper!=null&&(houseDbHelper.getDatabase()!=null)&&
					houseDbHelper.getDatabase().isOpen()){
				houseDbHelper.close();
			}
			if(newsDbHelper!=null&&(newsDbHelper.getDatabase()!=null)&&
					newsDbHelper.getDatabase().isOpen()){
				newsDbHelper.close();
			}
		}catch(SQLiteException se){
			se.printStackTrace();
		}catch(Exception e){
			
			e.printStackTrace();
		}
		listView = (ListView) this.findViewById(R.id.listview);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnItemClickListener(new FavoriteItemClickListener(this));
		houseFavoriteTab = (LinearLayout) this.findViewById(R.id.house_favorite);
		houseFavoriteTab.setOnClickListener(this);
		newsFavoriteTab = (LinearLayout) this.findViewById(R.id.news_favorite);
		newsFavoriteTab.setOnClickListener(this);
		TextView houseTabText = (TextView) this.findViewById(R.id.tx_house);
		TextView newsTabText = (TextView) this.findViewById(R.id.tx_news);
		// Both labels get the smaller size first and the selected tab is then raised, so at a
		// density of 2.0 the labels end at 20 and 24.
		houseTabText.setTextSize(dpToPx(10));
		newsTabText.setTextSize(dpToPx(10));
		if (currentTab == 0) {
			houseTabText.setTextSize(dpToPx(12));

		}
		if (currentTab == 1) {
			newsTabText.setTextSize(dpToPx(12));
		}
		
		if (currentTab == 1) {
			newsDbHelper = new DatabaseHelper();
			newsDbHelper.setPath(this.getApplicationContext().getFilesDir().toString());
			newsDbHelper.open("news.db3");
			database = newsDbHelper.getDatabase();
			try{
				// Reading newsfav2 throws SQLiteException when the table does not exist yet, as on
				// a first run; the catch creates it empty and repeats the query. The cursor
				// adapters need the _id column.
				cursor = database.rawQuery("select * from newsfav2", null);
			}catch(SQLiteException se1){
				database.execSQL("create table newsfav2 (_id varchar(255) primary key," +
						      "title varchar(255)," +
						      "descr varchar(255)," +
						      "releaseTime varchar(255)," +
						      "thumbnail varchar(255))");
				cursor = database.rawQuery("select * from newsfav2", null);			
			}catch(Exception e){
				Log.i("dev.cursor.id&title", "+-");
				e.printStackTrace();
			}
			try {
				// Maps the _id, title, descr and releaseTime columns onto the row views in that
				// order; thumbnail is stored in the table but not shown here.
				FavoriteCursorAdapter adapter = 
				   new FavoriteCursorAdapter(this,
						   this, cursor,
					       new String[] { "_id", "title", "descr", "releaseTime" },
					       new int[] { R.id.contentID, R.id.favorite_title, R.id.favorite_digest, R.id.recent_date });
				    listView.setAdapter(adapter);

			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		} else {//房源收藏
			// The house tab opens house.db3 in the same directory and uses the same
			// create-on-first-read step for housefav2, with address, price and type columns.
			houseDbHelper = new DatabaseHelper();
			houseDbHelper.setPath(this.getApplicationContext().getFilesDir().toString());
			houseDbHelper.open("house.db3");
			database = houseDbHelper.getDatabase();		
			try{
				cursor = database.rawQuery("select * from housefav2", null);
			}catch(SQLiteException se2){
				database.execSQL("create table housefav2 (_id varchar(255) primary key," +
					      "title varchar(255)," +
					      "address varchar(255)," +
					      "price varchar(255)," +
					      "type varchar(255))");
				cursor = database.rawQuery("select * from housefav2", null);			
			}catch(Exception e){
				Log.i("dev.cursor.id&title", "+-");
			    e.printStackTrace();
			}	
			try {
				SimpleCursorAdapter adapter = new SimpleCursorAdapter (this,
						  R.layout.jfavorite_house_row,
					      cursor,
					      new String[] { "_id", "title", "address", "price", "type" },
					      new int[] { R.id.contentID, R.id.favorite_title, R.id.favorite_address, R.id.listingPrice, R.id.favtype });
			    listView.setAdapter(adapter);

			} catch (Exception e) {
				e.printStackTrace();
			}
	
		}
	}
	/**
	 * 将布局中panel的内容替换
	 * 
	 * @param pageIndex
	 */
	private void switchTab(int pageIndex) {
		/* =================begin清空历史newsIds============ */
		for (int i = 0; (AppState.newsIds[i] != null)
				&& (i < this.listView.getAdapter().getCount()); i++) {
			AppState.newsIds[i] = null;
		}
		/* =================end============ */
		this.setContentView(layoutIds[pageIndex]);
		this.refreshList();
	}

	/**
	 * 数值单位转换
	 * 
	 * @param dip
	 * @return int
	 */
	private int dpToPx(int dip) {
		// Multiplies by the display density and adds 0.5 before truncating, which rounds to the
		// nearest pixel: 10 at density 1.33 gives 13.3 + 0.5 = 13.8, stored as 13.
		final float scale = getResources().getDisplayMetrics().density;
		int result = (int) (dip * scale + 0.5f);
		return result;
	}
	/**
	 * 退出对话框显示
	 */
	private void showExitDialog(){

		// The positive button gets a FavoriteExitListener and the negative one a
		// FavoriteCancelListener, both built with this activity.
		AlertDialog ad=new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("是否退出本程序")
		.setPositiveButton("确定", new FavoriteExitListener(this))
		.setNegativeButton("取消", new FavoriteCancelListener(this)).create();		
		ad.show();		
	
	}


	/**
	 * 回退键按下执行的操作
	 * 
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Shows the exit dialog only on the first back event, not on the auto-repeats sent while
		// the key is held; every key, back included, returns false.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			showExitDialog();
		 }
		return false;		
	}
	

	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.select_back:
			finish();
			break;
		case R.id.house_favorite:
			// Tapping the tab that is already shown does nothing. The list is not rebuilt and
			// newsIds is not cleared.
			if (currentTab != 0) {
				currentTab = 0;
				switchTab(currentTab);
			}
			break;
		case R.id.news_favorite:
			if (currentTab != 1) {
				currentTab = 1;
				switchTab(currentTab);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The house layout is shown first, matching currentTab's initial 0; onResume, which
		// follows onCreate, inflates it and queries again.
		this.setContentView(layoutIds[0]); // set/create the activity UI
		this.refreshList();
	}
	/*
	 * 定制选项菜单，清除缓存、退出
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
		// Item ids 0 and 1 are the values onOptionsItemSelected switches on.
		menu.add(Menu.NONE, 0, 0, "清除缓存");
		menu.add(Menu.NONE, 1, 0, "退出");
		return true;
	}
	@Override
	protected void onDestroy()
	{
		try
		{
			// refreshList leaves at most the current tab's database open, but both helpers are
			// checked because either one may belong to the current tab.
			if(houseDbHelper!=null&&(houseDbHelper.getDatabase()!=null)&&
					houseDbHelper.getDatabase().isOpen()){
				houseDbHelper.close();
			}
			if(newsDbHelper!=null&&(newsDbHelper.getDatabase()!=null)&&
					newsDbHelper.getDatabase().isOpen()){
				newsDbHelper.close();
			}
			super.onDestroy();
		}catch(SQLiteException se){
			se.printStackTrace();
		}catch(Exception e){
			
			e.printStackTrace();
		}
		/* =================begin清空历史newsIds============ */
	    for(int i=0;(AppState.newsIds[i]!=null)&&(i<this.listView.getAdapter().getCount());i++)
	    	AppState.newsIds[i]=null;
	    /* =================end============ */	
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case 0:
				// Deletes every plain file directly under getFilesDir() but news.db3 and house.db3, which
				// DatabaseHelper keeps there. Subdirectories are left in place.
				File[] files = getFilesDir().listFiles();
				if(files != null)
				{
					for(File file : files)
					{
						if(file.isFile() && !file.getName().contains(".db3"))
						{
							file.delete();
						}
					}
				}			
				break;	
			case 1:
				// Same confirmation as the back key.
				showExitDialog();
		}
		return true;
	}
	
	protected void onResume() {
		super.onResume();
		// Rebuilds the layout for the tab that was last shown, so favorites added or removed on
		// another screen appear on return.
		this.setContentView(layoutIds[this.currentTab]); // set/create the activity UI
		this.refreshList();
	}

}
