/*
 * Holds process-wide mutable state as public static fields that any class can read or write with
 * no locking; the news arrays have a fixed size and are indexed by list position.
 */
package com.elnenix.Util;

import com.elnenix.imgview.ImViewArray;

//应用相关信息
public final class AppState {
	public static int currentPage = 0;
	/**
	 * Fixed at 500 entries, so list positions must stay below 500.
	 */
	public static String[] newsIds = new String[500];
	public static int[] newsReadFlags = new int[500];

	public static int updateChecked = 0;
	public static int priceIndex = 0;

	public static int districtIndex = 0;
	public static int propertyTypeIndex = 0;
	public static int keyTypeIndex = 0;
	public static int saleStateIndex = 0;

	public static String keyword = null;
	public static int updateRequested = 0;

	public static boolean enabled = true;

	public static ImViewArray imageArray = null;
	public static float newsTextSize = 27.0f;
	/**
	 * Four page counters, each starting at 1.
	 */
	public static int[] newsPages = { 1, 1, 1, 1 };
}
