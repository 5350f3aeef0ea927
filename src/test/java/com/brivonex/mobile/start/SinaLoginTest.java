/*
 * Checks the Sina sign-in screen: good input stores a logged-in user whose record survives being
 * reloaded, and empty fields are refused with a toast. A password the server refuses shows an
 * alert while the screen stays open. Each field's clear button shows only while that field has
 * text.
 */
package com.brivonex.mobile.start;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.brivonex.mobile.Host;
import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.SystemHomeActivity;
import com.brivonex.mobile.activity.SystemInitActivity;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.app.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: sign in with a Sina name and password. */
@RunWith(RobolectricTestRunner.class)
public class SinaLoginTest {

	@Before
	public void setUp() throws Exception {
		Host.firstRun();
	}

	@Test
	public void signInStoresUserAndGoesHome() throws Exception {
		String name = Start.fresh("sina");
		SystemHomeActivity home = Start.signInSina(name);
		assertFalse(home.isFinishing());

		// the record CacheManager wrote is read back from its file
		Field cached = CacheManager.class.getDeclaredField("userInfo");
		cached.setAccessible(true);
		// Nulling the private static field drops the record held in memory, so getUserInfo has to
		// build it again.
		cached.set(null, null);
		UserInfo stored = CacheManager.getUserInfo();
		assertTrue(stored.isLoggedIn());
		assertTrue(stored.isSina());
		// Signing the same name in again must give the same wwId as the stored user id.
		assertEquals(Start.otherUser(name).getString("wwId"), stored.getUserId());
	}

	@Test
	public void emptyNameOrPasswordIsRefused() {
		SystemInitActivity init = Start.loginButtons();
		init.findViewById(R.id.sina_login_btn).performClick();
		Activity sina = Start.next(init);
		EditText name = sina.findViewById(R.id.sina_username);
		EditText password = sina.findViewById(R.id.sina_password);
		View clearName = sina.findViewById(R.id.sina_username_delete);
		View clearPassword = sina.findViewById(R.id.sina_password_delete);
		assertEquals(View.GONE, clearName.getVisibility());

		// With both fields empty, the name is checked first, so its toast shows.
		sina.findViewById(R.id.login_btn_sina).performClick();
		assertEquals(sina.getString(R.string.login_must_username), ShadowToast.getTextOfLatestToast());
		name.setText("someone");
		password.setText("pw");
		assertEquals(View.VISIBLE, clearName.getVisibility());
		assertEquals(View.VISIBLE, clearPassword.getVisibility());
		// Clearing the password also hides its clear button, and the next click now fails on the
		// password alone.
		clearPassword.performClick();
		assertEquals("", password.getText().toString());
		assertEquals(View.GONE, clearPassword.getVisibility());
		sina.findViewById(R.id.login_btn_sina).performClick();
		assertEquals(sina.getString(R.string.login_must_password), ShadowToast.getTextOfLatestToast());

		// After an idle, no dialog has appeared and the screen is still open, so the refusals
		// stayed on this screen.
		Host.idle(300);
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(sina.isFinishing());
	}

	@Test
	public void refusedSignInShowsAlert() {
		SystemInitActivity init = Start.loginButtons();
		init.findViewById(R.id.sina_login_btn).performClick();
		Activity sina = Start.next(init);
		// A password of spaces passes the screen's own check, so it reaches the server, which
		// refuses it.
		Start.fillSina(sina, Start.fresh("sina"), "   ");
		String refused = sina.getString(R.string.error_sina_login);
		// String.valueOf turns a null message into the text null, so the check cannot throw while
		// waiting.
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& refused.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertFalse(sina.isFinishing());
		assertFalse(CacheManager.getUserInfo().isLoggedIn());
	}
}
