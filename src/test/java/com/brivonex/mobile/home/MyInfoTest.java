/*
 * Checks the my-info tab for a fresh user who has posted one reward question and gained one
 * follower. It checks the figures the server shows, that the cached property value updates from
 * them, and which intents the panel's rows start.
 */
package com.brivonex.mobile.home;

import android.content.Intent;

import com.brivonex.mobile.Host;
import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.SystemHomeActivity;
import com.brivonex.mobile.activity.user.UserAsksActivity;
import com.brivonex.mobile.app.CacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the my-info panel. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

	@Before
	public void setUp() throws Exception {
		Host.firstRun();
	}

	@After
	public void tearDown() {
		Home.closeAll();
	}

	@Test
	public void showsMyFiguresStoresThemAndOpensMyListsAndWeiboPage() throws Exception {
		String name = Home.name("me");
		String userId = Home.signIn(name);
		String sid = Home.other(name);
		// One question with reward 20 and one follow from a new fan set up the figures checked
		// below.
		Home.act(sid, "aid=1&reward=20&mainContent=" + Home.enc("Who sells old maps?"));
		Home.act(Home.other(Home.name("fan")), "aid=19&userId=" + userId);
		SystemHomeActivity home = Home.home();
		// When home opens, the cached property still shows the starting 100 because the 20 spent
		// has not been read back yet.
		assertEquals(100, CacheManager.getUserInfo().getPropertyValue());
		home.findViewById(R.id.home_tab_my).performClick();
		// The panel loads its figures later, so the test waits for 100 − 20 = 80 in user_caifu.
		Host.until(() -> "80".equals(Host.text(home, R.id.user_caifu)));
		assertEquals(name, Host.text(home, R.id.user_nick_name));
		assertEquals("1", Host.text(home, R.id.user_question_counts));
		assertEquals("0", Host.text(home, R.id.user_answer_counts));
		assertEquals("+1", Host.text(home, R.id.user_fans));
		// Showing the panel also stores the new property value in CacheManager.
		assertEquals(80, CacheManager.getUserInfo().getPropertyValue());

		home.findViewById(R.id.user_questions_layout).performClick();
		Intent asks = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(UserAsksActivity.class.getName(), asks.getComponent().getClassName());
		// mainMenu tells UserAsksActivity which list to show: "0" for questions and "2" for
		// answers, each with the user's id.
		assertEquals("0", asks.getStringExtra("mainMenu"));
		assertEquals(userId, asks.getStringExtra("userId"));
		home.findViewById(R.id.user_answers_layout).performClick();
		assertEquals("2", shadowOf(home).getNextStartedActivityForResult().intent.getStringExtra("mainMenu"));
		home.findViewById(R.id.user_weibo_homepage_layout).performClick();
		// The Weibo row starts a plain ACTION_VIEW rather than a start for result, so
		// getNextStartedActivity reads it.
		Intent weibo = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, weibo.getAction());
		assertTrue(weibo.getDataString().startsWith(home.getString(R.string.wwo_sina_weibo_homepage)));
	}
}
