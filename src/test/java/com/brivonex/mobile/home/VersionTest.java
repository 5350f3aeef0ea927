/*
 * Checks the version check. When home starts, the app reads the server's latest release and offers
 * an upgrade, or upgrade-or-exit when the release is forced; Settings reports when the installed
 * version is the latest. Each test sets the release through the /release form, and tearDown puts
 * versionNo 1 back so the next test finds no update. setUp signs in a fresh user for every test.
 */
package com.brivonex.mobile.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.brivonex.mobile.Host;
import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.SystemHomeActivity;
import com.brivonex.mobile.activity.user.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the version check on start and from Settings, and the upgrade. */
@RunWith(RobolectricTestRunner.class)
public class VersionTest {

	@Before
	public void setUp() throws Exception {
		Host.firstRun();
		Home.signIn(Home.name("version"));
	}

	/** Puts the server's latest version back to the installed one (stubs/stubserver.txt). */
	@After
	public void tearDown() throws Exception {
		Home.closeAll();
		Home.post("/release", "versionNo=1&forceUpdate=N&reminderTimes=3&description=" + Home.enc("当前版本"));
	}

	/**
	 * Waits for an alert that is showing, not merely created, and returns it.
	 */
	private static AlertDialog offered() {
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerVersionIsOfferedOnceAndUpgradeDownloadsAndInstalls() throws Exception {
		// A release numbered 2 with forceUpdate N. Its description becomes the dialog message.
		Home.post("/release", "versionNo=2&forceUpdate=N&reminderTimes=3&description=" + Home.enc("Faster lists"));
		SystemHomeActivity home = Home.home();
		AlertDialog offer = offered();
		assertEquals(home.getString(R.string.lable_system_upgrade), shadowOf(offer).getTitle());
		assertEquals("Faster lists", shadowOf(offer).getMessage());
		// An optional update offers cancel as its negative button.
		assertEquals(home.getString(R.string.dialog_cancel), offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		// Accepting shows a ProgressDialog while the package downloads.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(50);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		// The download ends by starting an intent typed as an Android package, which the test
		// takes as the install.
		Host.until(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Checks the downloaded file's length against the size the server serves.
		assertEquals(22, new File(install.getData().getPath()).length());

		// within reminderTimes days the same user is not asked again
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		// A second home given 1500 ms shows no new alert; the latest alert is still the same
		// object.
		Home.home();
		Host.idle(1500);
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void forcedUpdateOffersUpgradeOrExit() throws Exception {
		// A forced release, sent without a description or reminderTimes.
		Home.post("/release", "versionNo=2&forceUpdate=Y");
		SystemHomeActivity home = Home.home();
		AlertDialog offer = offered();
		// With forceUpdate Y the negative button reads exit. Tapping it finishes the home, and the
		// last broadcast sent carries the app's system exit action.
		assertEquals(home.getString(R.string.dialog_exit), offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle(300);
		assertTrue(home.isFinishing());
		assertEquals("com.brivonex.mobile.action.system.exit",
				shadowOf(home.getApplication()).getBroadcastIntents().get(shadowOf(home.getApplication()).getBroadcastIntents().size() - 1).getAction());
	}

	@Test
	public void settingsSaysTheInstalledVersionIsTheLatest() {
		SettingActivity settings = Home.start(SettingActivity.class, null);
		// From Settings, the check answers with lable_version_lastest while the server's release
		// matches the installed one.
		settings.findViewById(R.id.setting_check_new_version_layout).performClick();
		AlertDialog alert = offered();
		assertEquals(settings.getString(R.string.lable_version_lastest), shadowOf(alert).getMessage());
	}
}
