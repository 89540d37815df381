/*
 * Robolectric tests of the 更多 tab and the screens its items open: cache clearing, settings,
 * feedback and about. Each test starts from a More screen built with wifi on. open() clicks an
 * item, checks which screen it started and builds that screen from the intent. The feedback tests
 * fill the form through submit(), then read the portal's feedback record back with
 * recordedFeedback() to see whether the submission arrived.
 */
package com.elnenix.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.DeviceHost;
import com.elnenix.R;
import com.elnenix.Util.HttpUtil;
import com.elnenix.Util.MyTextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

	private MoreMainActivity more;

	@Before
	public void openMoreTab() {
		DeviceHost.wifiOn();
		more = Robolectric.buildActivity(MoreMainActivity.class).setup().get();
	}

	/** Clicks an item of the 更多 tab and builds the screen it starts. */
	private <T extends android.app.Activity> T open(int item, Class<T> screen) {
		more.findViewById(item).performClick();
		Intent next = shadowOf(more).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static String recordedFeedback() throws Exception {
		// Reads the whole feedback record as UTF-8 text, and the tests search that text for what
		// they submitted.
		try (InputStream in = new URL("http://www.house-portal.example/stub/feedback").openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString(StandardCharsets.UTF_8.name());
		}
	}

	/** Types the content and phone and presses 提交. */
	private static void submit(FeedBackActivity screen, String content, String phone) {
		((EditText) screen.findViewById(R.id.FeedbackIssueEdit)).setText(content);
		((EditText) screen.findViewById(R.id.FeedbackNumberEdit)).setText(phone);
		screen.findViewById(R.id.FeedbackButton).performClick();
	}

	@Test
	public void clearingTheCacheKeepsTheFavourites() throws Exception {
		// The checks are done by DeviceHost; this test runs them against the More screen.
		DeviceHost.clearCacheKeepsFavourites(more);
	}

	@Test
	public void settingOpensAndItsBackButtonClosesIt() {
		SettingActivity setting = open(R.id.more_main_item_setting, SettingActivity.class);
		assertFalse(setting.isFinishing());
		setting.findViewById(R.id.select_back).performClick();
		assertTrue(setting.isFinishing());
	}

	@Test
	public void feedbackReachesThePortalAndTheScreenCloses() throws Exception {
		FeedBackActivity screen = open(R.id.more_main_item_feedback, FeedBackActivity.class);
		// The nanoTime suffix makes the text unique, so the record found belongs to this run and
		// not to an earlier one.
		String content = "h9房源信息很有用" + System.nanoTime();
		submit(screen, content, "13800001111");
		assertEquals("反馈成功，谢谢", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		String recorded = recordedFeedback();
		int at = recorded.indexOf(content);
		assertTrue(recorded, at >= 0);
		// The phone is searched only after the content's position, which ties it to the same
		// submission.
		assertTrue(recorded.substring(at).contains("13800001111"));
	}

	@Test
	public void feedbackUnderFiveCharactersIsRefusedAndFiveAreSent() throws Exception {
		FeedBackActivity screen = open(R.id.more_main_item_feedback, FeedBackActivity.class);
		// For a non-negative time, nanoTime % 10000 + 10000 falls in 10000 to 19999, and dropping
		// the leading 1 leaves four digits: a time ending in 0042 gives 10042 and then "0042".
		String stamp = Long.toString(System.nanoTime() % 10000 + 10000).substring(1);
		submit(screen, stamp, "");
		// Four characters are under the five-character minimum, so the screen stays open and the
		// record gains no entry quoted as exactly those digits.
		assertEquals("您反馈的内容小于5字符，请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertFalse(recordedFeedback().contains("\"" + stamp + "\""));
		// One more character makes five, the shortest text accepted.
		submit(screen, stamp + "好", "");
		assertEquals("反馈成功，谢谢", ShadowToast.getTextOfLatestToast());
		assertTrue(recordedFeedback().contains("\"" + stamp + "好\""));
	}

	@Test
	public void aFailedAnswerShowsServerBusy() {
		FeedBackActivity screen = open(R.id.more_main_item_feedback, FeedBackActivity.class);
		// The static address is swapped for one that gives no usable answer, then restored in
		// finally so later tests submit to the usual address even if this submit throws.
		String saved = HttpUtil.feedbackUrl;
		HttpUtil.feedbackUrl = "http://www.house-portal.example/android/serveManage/none.action";
		try {
			submit(screen, "这个页面打不开", "");
		} finally {
			HttpUtil.feedbackUrl = saved;
		}
		assertEquals("服务器忙，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsItsParagraphsLogoPhoneAndWebAddress() {
		AboutActivity about = open(R.id.more_main_item_about, AboutActivity.class);
		LinearLayout content = (LinearLayout) about.findViewById(R.id.about_content);
		// The about layout has nine children: a heading text at 0, paragraphs at 2 to 4, the logo
		// at 5, the phone at 7 and the web address at 8.
		assertEquals(9, content.getChildCount());
		assertEquals("\n示例软件公司\n", ((TextView) content.getChildAt(0)).getText().toString());
		for (int i = 2; i < 5; i++) {
			String paragraph = ((MyTextView) content.getChildAt(i)).getText().toString();
			assertTrue(paragraph, paragraph.startsWith("       公司") || paragraph.startsWith("       示例"));
		}
		assertTrue(((MyTextView) content.getChildAt(4)).getText().toString().contains("及时"));
		assertTrue(content.getChildAt(5) instanceof ImageView);
		assertTrue(((TextView) content.getChildAt(7)).getText().toString().contains("0571- 12345678"));
		assertTrue(((TextView) content.getChildAt(8)).getText().toString().contains("www.fangchan.example"));
		// The back button finishes the about screen.
		about.findViewById(R.id.select_back).performClick();
		assertTrue(about.isFinishing());
	}
}
