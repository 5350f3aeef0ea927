/*
 * Checks logging out from Settings: confirming finishes Settings and sends an intent home, which
 * Start.toHome delivers. Home then finishes and starts SystemInitActivity, whose login buttons
 * appear while the cached user is logged out.
 */
package com.brivonex.mobile.start;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.brivonex.mobile.Host;
import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.SystemHomeActivity;
import com.brivonex.mobile.activity.SystemInitActivity;
import com.brivonex.mobile.activity.user.SettingActivity;
import com.brivonex.mobile.app.CacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: log out from Settings, back to the login buttons. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@Before
	public void setUp() throws Exception {
		Host.firstRun();
	}

	@Test
	public void logoutFromSettingsShowsLoginButtons() {
		SystemHomeActivity home = Start.signInSina(Start.fresh("logout"));
		SettingActivity settings = Start.settings(home);
		settings.findViewById(R.id.setting_logout).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The message ties this dialog to the logout button rather than to another dialog.
		assertEquals(settings.getString(R.string.lable_canceled_message), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.until(settings::isFinishing);

		// Robolectric does not route the intent Settings sent, so it is delivered to home here;
		// handling it is what finishes home.
		Start.toHome(home, settings);
		assertTrue(home.isFinishing());
		SystemInitActivity init = Start.next(home);
		Host.until(() -> init.findViewById(R.id.login_fillbox).getVisibility() == View.VISIBLE);
		assertFalse(CacheManager.getUserInfo().isLoggedIn());
		// Unlike a signed-in launch, init stays open here.
		assertFalse(init.isFinishing());
	}
}
