/*
 * Static tables that describe the bottom tabs. Index i of titles, icons and tabActivityClasses
 * together describes tab i.
 */
package com.elnenix.main_tab;

import com.elnenix.R;
import com.elnenix.main.HZFCMainActivity;
import com.elnenix.more.MoreMainActivity;
import com.elnenix.news.FavoriteMain;
import com.elnenix.tool.ToolActivity;

public final class TabConfig {

	    public static int[] icons = { R.drawable.tab_icon_1, R.drawable.tab_icon_2,R.drawable.tab_icon_3,R.drawable.tab_icon_4,R.drawable.tab_icon_5
	    };

	    public static String[] titles = { "主页","工具", "收藏","更多"
	    };

	    @SuppressWarnings("unchecked")
	    public static Class[] homeActivityClasses = { HZFCMainActivity.class
	    };

	    @SuppressWarnings("unchecked")
	    public static Class[] tabActivityClasses = { 
	    	HZFCMainActivity.class,ToolActivity.class,FavoriteMain.class,MoreMainActivity.class
	    };
}
