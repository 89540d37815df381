/*
 * Robolectric tests of the splash screen's hand-over to TabMain and of the four tabs that TabMain
 * opens, built with the same DeviceHost tab shadows as the home tests.
 */
package com.elnenix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elnenix.DeviceHost;
import com.elnenix.R;
import com.elnenix.main_tab.TabMain;
import com.elnenix.more.MoreMainActivity;
import com.elnenix.news.FavoriteMain;
import com.elnenix.tool.ToolActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceHost.TabHostShadow.class, DeviceHost.TabSpecShadow.class,
		DeviceHost.TabActivityShadow.class, DeviceHost.LocalActivityManagerShadow.class })
public class StartTest {

	@Test
	public void splashHandsOverToTheFourTabs() {
		DeviceHost.wifiOn();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Three seconds of main-looper time fire the splash's delayed start of TabMain, after
		// which the splash is finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(TabMain.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());

		TabMain tabs = Robolectric.buildActivity(TabMain.class, next).setup().get();
		assertEquals(4, tabs.getTabWidget().getTabCount());
		String[] titles = { "主页", "工具", "收藏", "更多" };
		Class<?>[] screens = { HZFCMainActivity.class, ToolActivity.class, FavoriteMain.class,
				MoreMainActivity.class };
		for (int i = 0; i < 4; i++) {
			// Each tab index is selected in turn, and its widget title and the local activity it
			// shows must match both arrays at that index.
			tabs.tabHost.setCurrentTab(i);
			TextView title = (TextView) tabs.getTabWidget().getChildAt(i).findViewById(R.id.textview);
			assertEquals(titles[i], title.getText().toString());
			assertEquals(screens[i], tabs.getLocalActivityManager().getCurrentActivity().getClass());
		}
	}

	@Test
	public void tabExtraThreeOpensFavourites() {
		// A tab extra of 3 selects index 2, the third tab, which shows FavoriteMain.
		Intent intent = new Intent().putExtra("tab", 3);
		TabMain tabs = Robolectric.buildActivity(TabMain.class, intent).setup().get();
		assertEquals(2, tabs.tabHost.getCurrentTab());
		assertEquals(FavoriteMain.class, tabs.getLocalActivityManager().getCurrentActivity().getClass());
	}
}
