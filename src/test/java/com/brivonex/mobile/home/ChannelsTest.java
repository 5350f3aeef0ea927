/*
 * Checks the channels panel on the wonderful tab. The list starts with three built-in entries,
 * which the server's four replace. A tap then opens WonderfulListActivity with that channel's id
 * and name as extras.
 */
package com.brivonex.mobile.home;

import android.content.Intent;
import android.widget.ListView;

import com.brivonex.mobile.Host;
import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.SystemHomeActivity;
import com.brivonex.mobile.activity.wonderful.WonderfulListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the channels panel. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

	@Before
	public void setUp() throws Exception {
		Host.firstRun();
	}

	@After
	public void tearDown() {
		Home.closeAll();
	}

	@Test
	public void serverChannelsReplaceTheBuiltInOnesAndOpenTheirList() throws Exception {
		Home.signIn(Home.name("channels"));
		SystemHomeActivity home = Home.home();
		home.findViewById(R.id.home_tab_wonderful).performClick();
		ListView list = home.findViewById(R.id.system_wonderful_list);
		// Three entries show at once and the server's four arrive later, so the test waits for the
		// count to become 4 before tapping.
		assertEquals(3, list.getAdapter().getCount());
		Host.until(() -> list.getAdapter().getCount() == 4);
		Host.idle(100);
		// Taps the second server channel. The home starts WonderfulListActivity for a result,
		// which getNextStartedActivityForResult then consumes.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(WonderfulListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("13", open.getStringExtra("actionId"));
		assertEquals("美食", open.getStringExtra("actionName"));
	}
}
