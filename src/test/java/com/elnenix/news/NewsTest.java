/*
 * Robolectric tests of the news list, the article detail and the favourites screen. NewsMain loads
 * a category's pages into an adapter kept in AppGlobals and shown in a static list view.
 * NewsDetail shows one article and steps to its neighbours in the list it was opened from.
 * FavoriteMain lists rows read from news.db3 and house.db3. freshProcess resets these statics
 * before each test, and helpers wait for background loads to show. The favourites tests write rows
 * straight into the SQLite files, then pause and resume the favourites screen so it reads them
 * again.
 */
package com.elnenix.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elnenix.DeviceHost;
import com.elnenix.R;
import com.elnenix.Util.AppGlobals;
import com.elnenix.Util.AppState;
import com.elnenix.Util.MyTextView;
import com.elnenix.findhouse.NewHouseDetail;
import com.elnenix.findhouse.RentSHDetail;
import com.elnenix.findhouse.SellSHDetail;
import com.elnenix.imgview.ImView;
import com.elnenix.main.HZFCMainActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/** The app keeps its lists and ids in statics; each test starts as a fresh process would. */
	@Before
	public void freshProcess() {
		// Clearing the adapters makes each test's first list load from the portal; a kept adapter
		// would be reused, as eachCategoryKeepsItsList shows.
		AppGlobals.marketNewsAdapter = AppGlobals.trendNewsAdapter = AppGlobals.policyNewsAdapter = AppGlobals.featuredNewsAdapter = null;
		NewsMain.category = 0;
		// The list starts in its plain mode, as the first press of the image button shows by
		// switching to ImageNewsAdapter.
		NewsMain.noImage = true;
		// The list view is static and outlives its screen, so it is cleared to make shown() see
		// only a list the current screen has set.
		NewsMain.listView = null;
		// There is one page counter per category, each back at the first page; one more loaded
		// page raises that category's counter to 2.
		AppState.newsPages = new int[] { 1, 1, 1, 1 };
		// These are the ids recorded by the lists shown, indexed by row position; a test may set
		// one to stand for a list shown earlier.
		Arrays.fill(AppState.newsIds, null);
		// 27 is the body size; headings are drawn two above it, at 29.
		AppState.newsTextSize = 27f;
	}

	private static NewsMain shown(NewsMain news) throws InterruptedException {
		// The loading view hides once a load ends; a lone child can be the footer, so more than
		// one child means article rows are drawn.
		DeviceHost.waitFor(() -> news.loadingView.getVisibility() == View.GONE && NewsMain.listView.getChildCount() > 1);
		return news;
	}

	private static NewsMain openNews() throws InterruptedException {
		return shown(Robolectric.buildActivity(NewsMain.class).setup().get());
	}

	private static String rowId(int position) {
		// List items are the portal's JSON objects, and optString gives an empty string for an
		// item without an id.
		return ((JSONObject) NewsMain.listView.getItemAtPosition(position)).optString("id");
	}

	private static void clickRow(ListView list, int position) {
		// getChildAt counts from the first visible row, so the position must be on screen; the
		// last-row test scrolls with setSelection first.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	private static NewsDetail follow(Activity from) throws InterruptedException {
		// Takes the intent the screen just started, checks that it targets NewsDetail, builds the
		// detail and waits until its article is shown.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(NewsDetail.class.getName(), intent.getComponent().getClassName());
		NewsDetail detail = Robolectric.buildActivity(NewsDetail.class, intent).setup().get();
		DeviceHost.waitFor(() -> detail.scrollView.getVisibility() == View.VISIBLE);
		return detail;
	}

	private static void step(NewsDetail detail, int button, String title) throws InterruptedException {
		detail.findViewById(button).performClick();
		// Waiting for the new title as well as a visible scroll view keeps the wait from passing
		// on the article shown before the step.
		DeviceHost.waitFor(() -> detail.scrollView.getVisibility() == View.VISIBLE
				&& detail.titleView.getText().toString().equals(title));
	}

	private static MyTextView paragraph(NewsDetail detail, int i) {
		// The children of the content layout are the article's paragraphs, heading rows and body
		// rows alike.
		return (MyTextView) ((LinearLayout) detail.findViewById(R.id.newscontentlayout)).getChildAt(i);
	}

	private static int background(View view) {
		// Reads the drawable resource the background was created from, which tells the two
		// favourite-button states apart.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void newsListShowsTheFirstPageOfItsCategoryAndOpensFavourites() throws Exception {
		DeviceHost.wifiOn();
		// The news list is opened through the home screen's shortcut and built from the intent
		// that shortcut starts.
		HZFCMainActivity home = Robolectric.buildActivity(HZFCMainActivity.class).setup().get();
		home.findViewById(R.id.searcherButtonHot4).performClick();
		NewsMain news = shown(Robolectric.buildActivity(NewsMain.class, shadowOf(home).getNextStartedActivity()).setup().get());
		// A full first page holds 10 articles, and a full page keeps the load-more footer visible.
		assertEquals(10, news.adapter.getCount());
		assertEquals("2001", rowId(0));
		assertEquals("五月第三周全市新房成交回升",
				((TextView) NewsMain.listView.getChildAt(0).findViewById(R.id.recent_title)).getText().toString());
		assertEquals(View.VISIBLE, news.loadMoreButton.getVisibility());

		// The screen keeps the image-mode button hidden; its listener still swaps the adapters.
		news.findViewById(R.id.search).performClick();
		// Each press swaps the wrapped adapter and toasts the new mode, alternating between
		// ImageNewsAdapter and NewsAdapter.
		assertTrue(((HeaderViewListAdapter) NewsMain.listView.getAdapter()).getWrappedAdapter() instanceof ImageNewsAdapter);
		assertEquals("无图片新闻", ShadowToast.getTextOfLatestToast());
		news.findViewById(R.id.search).performClick();
		assertTrue(((HeaderViewListAdapter) NewsMain.listView.getAdapter()).getWrappedAdapter() instanceof NewsAdapter);
		assertEquals("全部新闻", ShadowToast.getTextOfLatestToast());

		news.findViewById(R.id.jfavorite).performClick();
		assertEquals(FavoriteMain.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void footerAppendsTheNextPageAndHidesAfterAShortOrEmptyPage() throws Exception {
		DeviceHost.wifiOn();
		NewsMain news = openNews();
		// The second page of this category holds 2 articles: 10 + 2 gives 12 rows. A page shorter
		// than 10 hides the footer and leaves the category's counter at 2.
		news.loadMoreButton.performClick();
		DeviceHost.waitFor(() -> !news.loadingMore);
		assertEquals(12, news.adapter.getCount());
		assertEquals("2011", rowId(10));
		assertEquals(View.GONE, news.loadMoreButton.getVisibility());
		assertEquals(2, AppState.newsPages[0]);

		// No category holds a multiple of ten, so the empty page is asked for through the footer.
		news.loadMoreButton.performClick();
		DeviceHost.waitFor(() -> !news.loadingMore);
		// An empty page only toasts, and the count stays at 12.
		assertEquals("已无更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(12, news.adapter.getCount());
	}

	@Test
	public void aRowHandedBackForAnotherArticleShowsItsDigestAndPicture() throws Exception {
		DeviceHost.wifiOn();
		NewsMain news = openNews();
		// 2003 has neither digest nor picture; the list hands its row back when it scrolls off.
		View row = news.adapter.getView(2, null, NewsMain.listView);
		assertEquals(View.GONE, row.findViewById(R.id.recent_digest).getVisibility());
		// Handing row 2 back for position 0 returns the same view with digest and picture shown
		// again, so the adapter sets both visibilities for every row it binds.
		assertSame(row, news.adapter.getView(0, row, NewsMain.listView));
		assertEquals(View.VISIBLE, row.findViewById(R.id.recent_digest).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.search_list_image).getVisibility());
	}

	@Test
	public void retryOfAFailedNextPageAppendsItAndStopsTheSpinner() throws Exception {
		DeviceHost.wifiOn();
		NewsMain news = openNews();
		// With wifi off the next-page load fails and shows the retry text. Tapping it once wifi is
		// back fetches that page, giving 12 rows, and hides the spinner.
		DeviceHost.wifiOff();
		news.loadMoreButton.performClick();
		DeviceHost.waitFor(() -> news.errorText.getVisibility() == View.VISIBLE);
		DeviceHost.wifiOn();
		news.errorText.performClick();
		DeviceHost.waitFor(() -> !news.loadingMore);
		assertEquals(12, news.adapter.getCount());
		assertEquals(View.GONE, news.loadingView.getVisibility());
	}

	@Test
	public void eachCategoryKeepsItsListAndAReopenedListStartsOnTheFirst() throws Exception {
		DeviceHost.wifiOn();
		ActivityController<NewsMain> first = Robolectric.buildActivity(NewsMain.class).setup();
		NewsMain news = shown(first.get());
		// The first category's adapter is kept so its identity can be compared later.
		NewsAdapter market = news.adapter;
		// news2 builds a new adapter whose first row is 2101; news4 switches to the adapter held
		// in AppGlobals.featuredNewsAdapter, whose first row is 2301.
		news.findViewById(R.id.news2).performClick();
		DeviceHost.waitFor(() -> news.adapter != market && news.loadingView.getVisibility() == View.GONE);
		assertEquals("2101", rowId(0));
		news.findViewById(R.id.news4).performClick();
		DeviceHost.waitFor(() -> news.adapter == AppGlobals.featuredNewsAdapter && news.adapter != null);
		assertEquals("2301", rowId(0));
		// Back on news1 the very same adapter object returns, so a category's list is kept rather
		// than rebuilt.
		news.findViewById(R.id.news1).performClick();
		DeviceHost.waitFor(() -> news.adapter == market);
		assertEquals("2001", rowId(0));

		news.findViewById(R.id.news4).performClick();
		DeviceHost.waitFor(() -> news.adapter == AppGlobals.featuredNewsAdapter);
		// The screen is left on news4 and destroyed; the reopened list starts on the first
		// category and reuses that category's kept adapter.
		first.pause().stop().destroy();
		NewsMain again = openNews();
		assertSame(market, again.adapter);
		assertEquals("2001", rowId(0));
	}

	@Test
	public void offlineShowsTheRetryTextWhichReloads() throws Exception {
		// An id recorded by a favourites list shown before; leaving a list that loaded nothing
		// must not stop the app.
		AppState.newsIds[0] = "2005";
		ActivityController<NewsMain> left = Robolectric.buildActivity(NewsMain.class).setup();
		DeviceHost.waitFor(() -> left.get().errorText.getVisibility() == View.VISIBLE);
		left.pause().stop().destroy();

		NewsMain news = Robolectric.buildActivity(NewsMain.class).setup().get();
		// Offline, the retry text replaces the spinner; a tap with wifi on loads the first page
		// and hides the text.
		DeviceHost.waitFor(() -> news.errorText.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, news.loadingView.getVisibility());
		DeviceHost.wifiOn();
		news.errorText.performClick();
		shown(news);
		assertEquals(View.GONE, news.errorText.getVisibility());
		assertEquals("2001", rowId(0));
	}

	@Test
	public void loadsWhileDataConnectsOrFailingOnTheWayShowTheRetryText() throws Exception {
		// The first load fails while data is still connecting. With data connected,
		// DeviceHost.retryFails runs against a busy portal and then a down one, and the final tap
		// still loads the first page.
		DeviceHost.mobileData(TelephonyManager.DATA_CONNECTING);
		NewsMain news = Robolectric.buildActivity(NewsMain.class).setup().get();
		DeviceHost.waitFor(() -> news.errorText.getVisibility() == View.VISIBLE);
		DeviceHost.mobileData(TelephonyManager.DATA_CONNECTED);
		DeviceHost.retryFails(DeviceHost.portalBusy(), news.errorText, news.loadingView);
		DeviceHost.retryFails(DeviceHost.portalDown(), news.errorText, news.loadingView);
		news.errorText.performClick();
		shown(news);
		assertEquals("2001", rowId(0));
	}

	@Test
	public void anEntryThatIsNotAnArticleShowsAnEmptyRow() throws Exception {
		DeviceHost.wifiOn();
		// The portal answers with one list entry that is a number, not an object; the list still
		// shows one row, with an empty id.
		try (AutoCloseable odd = DeviceHost.portalAnswers("{\"currentPage\":1,\"informationList\":[1]}")) {
			NewsMain news = openNews();
			assertEquals(1, news.adapter.getCount());
			assertEquals("", ((TextView) NewsMain.listView.getChildAt(0).findViewById(R.id.contentID)).getText().toString());
		}
	}

	@Test
	public void anArticleOfAHundredParagraphsShowsItsFirstNinetyNine() throws Exception {
		DeviceHost.wifiOn();
		// Given only an id, the detail fetches the article itself.
		NewsDetail detail = Robolectric.buildActivity(NewsDetail.class, new Intent().putExtra("id", "2212")).setup().get();
		DeviceHost.waitFor(() -> detail.scrollView.getVisibility() == View.VISIBLE);
		assertEquals("住房公积金管理条例全文", detail.titleView.getText().toString());
		// The content layout holds 100 children, and the child at index 98 holds the text numbered
		// 99 with a six-space indent.
		assertEquals(100, ((LinearLayout) detail.findViewById(R.id.newscontentlayout)).getChildCount());
		assertEquals("      第99条", paragraph(detail, 98).getText().toString());
	}

	@Test
	public void detailShowsParagraphsAndItsPictureOpensTheViewer() throws Exception {
		DeviceHost.wifiOn();
		NewsMain news = openNews();
		clickRow(NewsMain.listView, 0);
		NewsDetail detail = follow(news);
		assertEquals("五月第三周全市新房成交回升", detail.titleView.getText().toString());
		assertEquals("示例地产平台", detail.sourceView.getText().toString());
		// Paragraph 0 is a heading at 29, paragraph 1 is a body at the default 27 with a six-space
		// indent, and the article has 6 paragraphs in all.
		assertEquals("要点", paragraph(detail, 0).getText().toString());
		assertEquals(29f, paragraph(detail, 0).getTextSize(), 0f);
		assertTrue(paragraph(detail, 1).getText().toString().startsWith("      本周全市新房成交"));
		assertTrue(paragraph(detail, 1).getText().toString().contains("(5/13-5/19)"));
		assertEquals(27f, paragraph(detail, 1).getTextSize(), 0f);
		assertEquals("市场数据", paragraph(detail, 2).getText().toString());
		assertEquals(6, ((LinearLayout) detail.findViewById(R.id.newscontentlayout)).getChildCount());

		// Only the first picture slot shows for this article. Its click starts ImView, whose
		// flipper holds one picture, and the wait ends once the viewer's progress hides.
		assertEquals(View.VISIBLE, detail.imageViews[0].getVisibility());
		assertEquals(View.GONE, detail.imageViews[1].getVisibility());
		detail.imageViews[0].performClick();
		Intent pictures = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImView.class.getName(), pictures.getComponent().getClassName());
		ImView viewer = Robolectric.buildActivity(ImView.class, pictures).setup().get();
		ViewFlipper flipper = viewer.findViewById(R.id.imageview_bg);
		assertEquals(1, flipper.getChildCount());
		DeviceHost.waitFor(() -> viewer.findViewById(R.id.gallery_progress).getVisibility() == View.GONE);
	}

	@Test
	public void previousAndNextStepThroughTheListAndStopAtItsEnds() throws Exception {
		DeviceHost.wifiOn();
		NewsMain news = openNews();
		clickRow(NewsMain.listView, 0);
		NewsDetail detail = follow(news);
		detail.findViewById(R.id.pre_page).performClick();
		// On the first row, previous only toasts.
		assertEquals("已经是第一条新闻", ShadowToast.getTextOfLatestToast());
		// Next steps down the list in order; the second article has no picture, so its first
		// picture slot hides.
		step(detail, R.id.next_page, "东城区二手房挂牌量连续三周下降");
		assertEquals(View.GONE, detail.imageViews[0].getVisibility());
		// The list has drawn only rows 0 and 1, so the third article is reached without a drawn
		// row, and previous walks back along the same order.
		assertEquals(1, NewsMain.listView.getLastVisiblePosition());
		step(detail, R.id.next_page, "南湖区新盘集中入市"); // a row the list has not drawn
		step(detail, R.id.pre_page, "东城区二手房挂牌量连续三周下降");
		step(detail, R.id.pre_page, "五月第三周全市新房成交回升");

		// Scrolls until row 9 is drawn so clickRow can find it. Row 9 is the last of the first
		// page, id 2010, and next there only toasts and keeps the article.
		NewsMain.listView.setSelection(9);
		DeviceHost.waitFor(() -> NewsMain.listView.getLastVisiblePosition() >= 9);
		clickRow(NewsMain.listView, 9);
		NewsDetail last = follow(news);
		assertEquals("2010", last.contentId);
		last.findViewById(R.id.next_page).performClick();
		assertEquals("已经是最后一条新闻", ShadowToast.getTextOfLatestToast());
		assertEquals("2010", last.contentId);
	}

	@Test
	public void textSizeStopsAtItsLimitsAndCarriesToTheNextArticle() throws Exception {
		DeviceHost.wifiOn();
		NewsMain news = openNews();
		clickRow(NewsMain.listView, 0);
		NewsDetail detail = follow(news);
		// Four presses go past the largest size, so the last press toasts and the heading sits at
		// its maximum of 32; eight presses down reach the minimum heading of 26.
		for (int i = 0; i < 4; i++) {
			detail.findViewById(R.id.textUp).performClick();
		}
		assertEquals("最大字体", ShadowToast.getTextOfLatestToast());
		assertEquals(32f, paragraph(detail, 0).getTextSize(), 0f);
		for (int i = 0; i < 8; i++) {
			detail.findViewById(R.id.textDown).performClick();
		}
		assertEquals("最小字体", ShadowToast.getTextOfLatestToast());
		assertEquals(26f, paragraph(detail, 0).getTextSize(), 0f);

		// One press up from the minimum leaves the shared body size at 27, and the next article is
		// drawn with it: body rows at 27 and headings at 29.
		detail.findViewById(R.id.textUp).performClick();
		assertEquals(27f, AppState.newsTextSize, 0f);
		step(detail, R.id.next_page, "东城区二手房挂牌量连续三周下降");
		assertEquals(29f, paragraph(detail, 0).getTextSize(), 0f);
		assertEquals(27f, paragraph(detail, 1).getTextSize(), 0f);
	}

	@Test
	public void favouriteButtonAddsAndRemovesTheArticle() throws Exception {
		DeviceHost.wifiOn();
		NewsMain news = openNews();
		clickRow(NewsMain.listView, 0);
		NewsDetail detail = follow(news);
		// The button's background shows the state; each press toggles it and adds or deletes the
		// article's row in newsfav2, counted straight from the database.
		assertEquals(R.drawable.button_unfavorite, background(detail.favoriteButton));
		detail.favoriteButton.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.button_favorite, background(detail.favoriteButton));
		assertEquals(1, favourites(detail, "2001"));
		detail.favoriteButton.performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.button_unfavorite, background(detail.favoriteButton));
		assertEquals(0, favourites(detail, "2001"));
	}

	private static int favourites(Activity activity, String id) {
		// Opens the favourites database in the files directory directly; try-with-resources closes
		// the cursor and finally closes the database.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(activity.getFilesDir() + "/news.db3", null);
		try (Cursor cursor = db.rawQuery("select * from newsfav2 where _id = ?", new String[] { id })) {
			return cursor.getCount();
		} finally {
			db.close();
		}
	}

	private static void insert(Activity activity, String file, String sql) {
		// Runs one statement on the named database. An insert needs its table to exist, so the
		// callers build FavoriteMain first.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(activity.getFilesDir() + "/" + file, null);
		db.execSQL(sql);
		db.close();
	}

	/** Back on the favourites screen, which rebuilds its list on resume. */
	private static void returnTo(ActivityController<FavoriteMain> favourites) {
		// Pausing and resuming reruns the screen's resume step, and idling then runs whatever it
		// posted.
		favourites.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void favouritesOpenTheirNewsStepThroughThemAndRebuildOnReturn() throws Exception {
		DeviceHost.wifiOn();
		ActivityController<FavoriteMain> favourites = Robolectric.buildActivity(FavoriteMain.class).setup();
		FavoriteMain favorite = favourites.get();
		// The news tab lists nothing before any rows are inserted.
		favorite.findViewById(R.id.news_favorite).performClick();
		assertEquals(0, favorite.listView.getCount());
		// Rows as NewsDetail's favourite button stores them.
		insert(favorite, "news.db3", "insert into newsfav2 values('2001','五月第三周全市新房成交回升','','2024-05-20',null)");
		insert(favorite, "news.db3", "insert into newsfav2 values('2005','西城区公寓去化速度加快','','2024-05-08',null)");
		insert(favorite, "news.db3", "insert into newsfav2 values('2003','南湖区新盘集中入市','','2024-05-14',null)");
		insert(favorite, "news.db3", "insert into newsfav2 values('2002','东城区二手房挂牌量连续三周下降','','2024-05-17',null)");
		// On rebuild the list reads the four rows in the order inserted: 2001, 2005, 2003, 2002.
		returnTo(favourites);
		assertEquals(4, favorite.listView.getCount());

		// Row 1 is 2005, and previous and next follow the favourites list's order, not the news
		// list's.
		clickRow(favorite.listView, 1);
		NewsDetail detail = follow(favorite);
		assertEquals("西城区公寓去化速度加快", detail.titleView.getText().toString());
		step(detail, R.id.pre_page, "五月第三周全市新房成交回升");
		step(detail, R.id.next_page, "西城区公寓去化速度加快");
		step(detail, R.id.next_page, "南湖区新盘集中入市");
		assertEquals(2, favorite.listView.getLastVisiblePosition());
		step(detail, R.id.next_page, "东城区二手房挂牌量连续三周下降"); // a row the list has not drawn
		// 2002 is the last favourite, so next only toasts, and pressing the favourite button then
		// deletes it from news.db3.
		detail.findViewById(R.id.next_page).performClick();
		assertEquals("已经是最后一条新闻", ShadowToast.getTextOfLatestToast());
		detail.favoriteButton.performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());

		// After the rebuild three rows remain, and 2001 is still first.
		returnTo(favourites);
		assertEquals(3, favorite.listView.getCount());
		assertEquals("2001", ((TextView) favorite.listView.getChildAt(0).findViewById(R.id.contentID)).getText().toString());
	}

	/** The favourites screen on its news tab, listing 2001 as NewsDetail's favourite button stores it. */
	private static ActivityController<FavoriteMain> newsFavourite() {
		ActivityController<FavoriteMain> favourites = Robolectric.buildActivity(FavoriteMain.class).setup();
		FavoriteMain favorite = favourites.get();
		favorite.findViewById(R.id.news_favorite).performClick();
		insert(favorite, "news.db3", "insert into newsfav2 values('2001','五月第三周全市新房成交回升','','2024-05-20',null)");
		returnTo(favourites);
		return favourites;
	}

	@Test
	public void clearingTheCacheKeepsTheFavourites() throws Exception {
		DeviceHost.wifiOn();
		ActivityController<FavoriteMain> favourites = newsFavourite();
		FavoriteMain favorite = favourites.get();
		// Clearing the cache from the favourites screen, and then from the detail it opens, leaves
		// the news.db3 row in place.
		DeviceHost.clearCacheKeepsFavourites(favorite);
		returnTo(favourites);
		assertEquals(1, favorite.listView.getCount());
		clickRow(favorite.listView, 0);
		NewsDetail detail = follow(favorite);
		DeviceHost.clearCacheKeepsFavourites(detail);
		assertEquals(1, favourites(detail, "2001"));
	}

	@Test
	public void aNewsFavouriteRemovedAndAddedAgainKeepsItsDate() throws Exception {
		DeviceHost.wifiOn();
		ActivityController<FavoriteMain> favourites = newsFavourite();
		FavoriteMain favorite = favourites.get();
		clickRow(favorite.listView, 0);
		NewsDetail detail = follow(favorite);
		// Two presses delete and re-add the favourite, yet the list still shows the date stored
		// before, 2024-05-20.
		detail.favoriteButton.performClick();
		detail.favoriteButton.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		returnTo(favourites);
		assertEquals("2024-05-20", ((TextView) favorite.listView.getChildAt(0).findViewById(R.id.recent_date)).getText().toString());
	}

	@Test
	public void houseFavouritesOpenByTypeAndNewsFromTheListStepOnlyThroughFavourites() throws Exception {
		DeviceHost.wifiOn();
		NewsMain news = openNews();
		// The favourites screen is reached from the news list, which recorded its own row ids
		// first.
		news.findViewById(R.id.jfavorite).performClick();
		ActivityController<FavoriteMain> favourites = Robolectric.buildActivity(FavoriteMain.class,
				shadowOf(news).getNextStartedActivity()).setup();
		FavoriteMain favorite = favourites.get();
		favorite.findViewById(R.id.news_favorite).performClick();
		insert(favorite, "news.db3", "insert into newsfav2 values('2005','西城区公寓去化速度加快','','2024-05-08',null)");
		returnTo(favourites);
		clickRow(favorite.listView, 0);
		NewsDetail detail = follow(favorite);
		assertEquals("2002", AppState.newsIds[1]);// recorded by the news list behind
		// The only favourite is 2005, so next stops there instead of moving on to the news list's
		// ids.
		detail.findViewById(R.id.next_page).performClick();
		assertEquals("已经是最后一条新闻", ShadowToast.getTextOfLatestToast());
		assertEquals("2005", detail.contentId);

		// The house tab reads housefav2 in house.db3. Each row's type column decides which detail
		// screen opens, and the id travels as the sellHouseid extra.
		favorite.findViewById(R.id.house_favorite).performClick();
		insert(favorite, "house.db3", "insert into housefav2 values('1001','翠湖花园','东城区翠湖路18号','12800','新房在售')");
		insert(favorite, "house.db3", "insert into housefav2 values('3001','二手房','南湖区','100','二手出售')");
		insert(favorite, "house.db3", "insert into housefav2 values('4001','出租房','北山区','2000','二手出租')");
		returnTo(favourites);
		// The screens and ids are matched to the three house rows by index, in the order the rows
		// were inserted.
		Class<?>[] screens = { NewHouseDetail.class, SellSHDetail.class, RentSHDetail.class };
		String[] ids = { "1001", "3001", "4001" };
		for (int i = 0; i < 3; i++) {
			clickRow(favorite.listView, i);
			Intent intent = shadowOf(favorite).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(ids[i], intent.getStringExtra("sellHouseid"));
		}
	}
}
