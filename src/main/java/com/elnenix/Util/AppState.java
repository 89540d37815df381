package com.elnenix.Util;

import com.elnenix.imgview.ImViewArray;

//应用相关信息
public final class AppState {
	/**
	 * App-wide mutable state kept in statics and shared by every screen.
	 */
	public static int currentPage = 0;
	/**
	 * Fixed at 500 entries, so page indexes must stay below 500.
	 */
	public static String[] pageNames = new String[500];
	public static int[] pageSizes = new int[500];

	public static int columnCount = 0;
	public static int rowCount = 0;

	public static int selectedIndex = 0;
	public static int scrollOffset = 0;
	public static int itemWidth = 0;
	public static int itemHeight = 0;

	public static String currentName = null;
	public static int loadState = 0;

	public static boolean enabled = true;

	public static ImViewArray imageArray = null;
	public static float scale = 27.0f;
	public static int[] margins = { 1, 1, 1, 1 };
}
