/*
 * Checks that a session the server rejects sends the user to sign in again. Start.loseSession
 * replaces the stored session id, and the next server call finishes the screen, marks the user
 * logged out and opens the login screen for the account kind. The Sina case then signs in again
 * with the name prefilled and lands on a new home screen.
 */
package com.brivonex.mobile.start;

import android.app.Activity;
import android.widget.EditText;

import com.brivonex.mobile.Host;
import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.SystemHomeActivity;
import com.brivonex.mobile.activity.login.SinaLoginActivity;
import com.brivonex.mobile.activity.login.TencentLoginActivity;
import com.brivonex.mobile.activity.user.SettingActivity;
import com.brivonex.mobile.app.CacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 4: an auth error from the server routes to the right login screen and back home after signing in. */
@RunWith(RobolectricTestRunner.class)
public class SessionLostTest {

	@Before
	public void setUp() throws Exception {
		Host.firstRun();
	}

	@Test
	public void lostSessionOnSettingsSignsInAgainAndGoesHome() {
		String name = Start.fresh("lost");
		SystemHomeActivity home = Start.signInSina(name);
		SettingActivity settings = Start.settings(home);
		// The session is lost after Settings is open, so the checkbox click sends the first
		// request with the replaced id.
		Start.loseSession();
		settings.findViewById(R.id.setting_no_disturb_cb).performClick();
		Host.until(settings::isFinishing);

		Start.toHome(home, settings);
		assertTrue(home.isFinishing());
		assertFalse(CacheManager.getUserInfo().isLoggedIn());
		// Home, given the intent Settings sent, starts the login screen for the account kind.
		Activity sina = Start.next(home);
		assertEquals(SinaLoginActivity.class, sina.getClass());
		EditText prefilled = sina.findViewById(R.id.sina_username);
		assertEquals(name, prefilled.getText().toString());

		((EditText) sina.findViewById(R.id.sina_password)).setText("secret");
		sina.findViewById(R.id.login_btn_sina).performClick();
		Host.until(sina::isFinishing);
		assertEquals(SystemHomeActivity.class, Start.next(sina).getClass());
		assertTrue(CacheManager.getUserInfo().isLoggedIn());
	}

	@Test
	public void lostTencentSessionOnHomeOpensTencentLogin() throws Exception {
		SystemHomeActivity home = Start.signInQq(Start.fresh("lostqq"));
		Start.loseSession();
		// Opening this tab makes home call the server with the replaced session.
		home.findViewById(R.id.home_tab_waitmeanswer).performClick();
		Host.until(home::isFinishing);
		Activity qq = Start.next(home);
		assertEquals(TencentLoginActivity.class, qq.getClass());
		assertTrue(qq.getIntent().getBooleanExtra("INTENT_SESSION_LOST", false));
		// The cached user still records a Tencent account, which is why TencentLoginActivity
		// opened.
		assertTrue(CacheManager.getUserInfo().isQq());
	}
}
