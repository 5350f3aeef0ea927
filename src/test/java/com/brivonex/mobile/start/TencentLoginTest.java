/*
 * Runs the Tencent sign-in under Robolectric from the init screen's Tencent button through to the
 * home screen. The init screen starts the Tencent activity for a result. The test feeds that
 * screen's web view a callback page through Start.tencentPage. The Tencent screen's result is then
 * handed back to the init screen with Start.result. Each test calls Host.firstRun first and checks
 * the signed-in state through CacheManager.
 */
package com.brivonex.mobile.start;

import android.webkit.WebView;

import com.brivonex.mobile.Host;
import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.SystemHomeActivity;
import com.brivonex.mobile.activity.SystemInitActivity;
import com.brivonex.mobile.activity.login.TencentLoginActivity;
import com.brivonex.mobile.app.CacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: sign in through the Tencent web page; its callback body signs the user in. */
@RunWith(RobolectricTestRunner.class)
public class TencentLoginTest {

	@Before
	public void setUp() throws Exception {
		Host.firstRun();
	}

	@Test
	public void callbackPageSignsIn() throws Exception {
		SystemInitActivity init = Start.loginButtons();
		init.findViewById(R.id.tencent_login_btn).performClick();
		// The pending start-for-result request is captured here, before the Tencent screen is
		// built, because Start.result needs it later to deliver that screen's result back to the
		// init screen.
		ShadowActivity.IntentForResult started = shadowOf(init).peekNextStartedActivityForResult();
		TencentLoginActivity qq = Start.next(init);
		String name = Start.fresh("qq");
		assertEquals(qq.getString(R.string.system_url_qq_auth), shadowOf((WebView) qq.findViewById(R.id.qq_login_webview)).getLastLoadedUrl());
		Start.tencentPage(qq, name, "secret");
		assertTrue(qq.isFinishing());
		// The extra defaults to false, so a missing INTENT_LOGIN fails this check just as a false
		// one would.
		assertTrue(shadowOf(qq).getResultIntent().getBooleanExtra("INTENT_LOGIN", false));

		Start.result(init, started, qq);
		SystemHomeActivity home = Start.next(init);
		assertFalse(home.isFinishing());
		assertTrue(CacheManager.getUserInfo().isLoggedIn());
		assertTrue(CacheManager.getUserInfo().isQq());
		assertEquals(name, CacheManager.getUserInfo().getLoginName());
	}

	@Test
	public void refusedCallbackShowsToast() throws Exception {
		SystemInitActivity init = Start.loginButtons();
		init.findViewById(R.id.tencent_login_btn).performClick();
		TencentLoginActivity qq = Start.next(init);
		// An empty password is the refused case: the screen shows a toast, stays open and leaves
		// the user signed out.
		Start.tencentPage(qq, Start.fresh("qq"), "");
		assertEquals(qq.getString(R.string.error_sina_login), ShadowToast.getTextOfLatestToast());
		assertFalse(qq.isFinishing());
		assertFalse(CacheManager.getUserInfo().isLoggedIn());
	}
}
