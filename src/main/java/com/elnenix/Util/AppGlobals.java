package com.elnenix.Util;

import com.elnenix.findhouse.FindHouseActivity;
import com.elnenix.main.MainPage;
import com.elnenix.news.NewsAdapter;

// 全局共享的对象引用
public final class AppGlobals {

	/**
	 * Static references shared across screens. All start null except newHouseSearchPage, which starts at 1, and
	 * nothing in this class resets them.
	 */
	public static FindHouseActivity newHouseSearchAdapter = null;
	public static int newHouseSearchPage=1;
	public static FindHouseActivity hotPropertyAdapter = null;
	public static FindHouseActivity newPropertyAdapter = null;
	public static NewsAdapter marketNewsAdapter = null;
	public static NewsAdapter trendNewsAdapter = null;
	public static NewsAdapter policyNewsAdapter = null;
	public static NewsAdapter featuredNewsAdapter = null;
	public static MainPage firstReportAdapter = null;
	public static MainPage secondReportAdapter = null;
	public static MainPage thirdReportAdapter = null;
	
	
	
}
