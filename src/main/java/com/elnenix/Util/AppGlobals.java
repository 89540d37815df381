package com.elnenix.Util;

import com.elnenix.findhouse.FindHouseActivity;
import com.elnenix.main.MainPage;
import com.elnenix.news.NewsAdapter;

// 全局共享的对象引用
public final class AppGlobals {

	/**
	 * Static references shared across screens. All start null except flag, which starts at 1, and
	 * nothing in this class resets them.
	 */
	public static FindHouseActivity findHouseActivity = null;
	public static int flag=1;
	public static FindHouseActivity findHouseListActivity = null;
	public static FindHouseActivity findHouseDetailActivity = null;
	public static NewsAdapter newsList = null;
	public static NewsAdapter newsDetail = null;
	public static NewsAdapter newsHeader = null;
	public static NewsAdapter newsFooter = null;
	public static MainPage mainTab = null;
	public static MainPage mainHome = null;
	public static MainPage mainMine = null;
	
	
	
}
