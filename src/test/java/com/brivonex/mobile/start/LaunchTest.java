/*
 * Checks launching: on first run SystemInitActivity opens SystemGuideActivity for a result,
 * clicking the guide's last page plays an animation and finishes the guide with RESULT_OK, and
 * that result brings the login buttons into view. A later launch skips the guide, and a stored
 * signed-in user goes straight to SystemHomeActivity while the buttons stay hidden.
 */
package com.brivonex.mobile.start;

import android.app.Activity;
import android.view.View;
import android.widget.Gallery;

import com.brivonex.mobile.Host;
import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.SystemGuideActivity;
import com.brivonex.mobile.activity.SystemHomeActivity;
import com.brivonex.mobile.activity.SystemInitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: launch, guide, login buttons; a signed-in user goes straight home. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		Host.firstRun();
	}

	@Test
	public void firstRunShowsGuideThenLoginButtons() {
		SystemInitActivity init = Robolectric.buildActivity(SystemInitActivity.class).setup().get();
		// The request is peeked, not popped, so Start.next can still take it and build the guide
		// from it.
		ShadowActivity.IntentForResult started = shadowOf(init).peekNextStartedActivityForResult();
		assertEquals(SystemGuideActivity.class.getName(), started.intent.getComponent().getClassName());
		SystemGuideActivity guide = Start.next(init);
		Gallery pages = guide.findViewById(R.id.system_guide_gallery);
		assertEquals(4, pages.getCount());

		// Index 3 is the last of the four pages; the idle lets the selection settle before its
		// view is clicked.
		pages.setSelection(3);
		Host.idle(100);
		pages.getSelectedView().performClick();
		assertEquals(View.VISIBLE, guide.findViewById(R.id.system_guide_anima).getVisibility());
		Host.until(guide::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());

		// Robolectric does not deliver results itself, so the guide's result is handed to init
		// here.
		Start.result(init, started, guide);
		View buttons = init.findViewById(R.id.login_fillbox);
		assertEquals(View.GONE, buttons.getVisibility());
		Host.until(() -> buttons.getVisibility() == View.VISIBLE);
		// Once the guide returns, init starts nothing more.
		assertNull(shadowOf(init).getNextStartedActivity());

		// the guide is shown once: the next launch goes to the login buttons directly
		SystemInitActivity again = Robolectric.buildActivity(SystemInitActivity.class).setup().get();
		assertNull(shadowOf(again).getNextStartedActivityForResult());
		Host.until(() -> again.findViewById(R.id.login_fillbox).getVisibility() == View.VISIBLE);
	}

	@Test
	public void signedInUserGoesStraightHome() {
		// Finishing home leaves a signed-in user stored for the launch below.
		Start.signInSina(Start.fresh("launch")).finish();
		SystemInitActivity init = Robolectric.buildActivity(SystemInitActivity.class).setup().get();
		Host.until(init::isFinishing);
		assertEquals(SystemHomeActivity.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, init.findViewById(R.id.login_fillbox).getVisibility());
	}
}
