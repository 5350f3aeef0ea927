/*
 * Checks leaving from the home screen: back raises a confirm dialog, its negative button keeps
 * home running, and its positive button finishes home, empties the cache and image directories and
 * broadcasts the exit action. Empty files are planted in both directories first so that their
 * removal can be awaited.
 */
package com.brivonex.mobile.start;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.brivonex.mobile.Host;
import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.SystemHomeActivity;
import com.brivonex.mobile.app.CacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: exit from home (back, confirm) clears the caches. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	@Before
	public void setUp() throws Exception {
		Host.firstRun();
	}

	/**
	 * Each call sends a new back key-down and checks the newest dialog, so the second press is
	 * checked against its own dialog.
	 */
	private static AlertDialog back(SystemHomeActivity home) {
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.lable_exit_message), shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void backThenConfirmExitsAndClearsCaches() throws Exception {
		SystemHomeActivity home = Start.signInSina(Start.fresh("exit"));
		File cached = new File(CacheManager.getCacheDir(), "a.jpg");
		File image = new File(CacheManager.getImageDir(), "b.jpg");
		new FileOutputStream(cached).close();
		new FileOutputStream(image).close();

		back(home).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// This is an idle and not a wait, so that a wrong finish has time to show before the check
		// that home still runs.
		Host.idle(200);
		assertFalse(home.isFinishing());
		back(home).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.until(home::isFinishing);
		Host.until(() -> !cached.exists() && !image.exists());
		boolean exitSent = false;
		// Every broadcast sent is scanned, since the exit one need not be the last.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			exitSent |= "com.brivonex.mobile.action.system.exit".equals(sent.getAction());
		}
		assertTrue(exitSent);
	}
}
