/*
 * Switches between the home screen's five bottom tabs. Each checked tab shows its matching layout
 * and asks that tab's controller to load or refresh its data.
 */
package com.brivonex.mobile.activity;

import android.widget.RadioGroup;

import com.brivonex.mobile.R;
import com.brivonex.mobile.app.CacheManager;

final class HomeTabListener implements RadioGroup.OnCheckedChangeListener {
	final SystemHomeActivity activity;

	HomeTabListener(SystemHomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.home_tab_questions) {
			this.activity.showLayout(R.id.home_layout_0);
		} else if (checkedId == R.id.home_tab_waitmeanswer) {
			this.activity.showLayout(R.id.home_layout_1);
			this.activity.waitMeHandler.requestNextPage();
		} else if (checkedId == R.id.home_tab_wonderful) {
			this.activity.showLayout(R.id.home_layout_2);
			this.activity.wonderfulHandler.loadChannels();
		} else if (checkedId == R.id.home_tab_message) {
			// Opening the message tab sets this user's stored unread count to zero and posts
			// 98740, which redraws the badge from the stored count. It then requests pending
			// messages and the first page.
			CacheManager.putUserValue(CacheManager.getUserInfo().getUserId() + "USER_CONFIG_MEESAGE_NUMBER", Integer.valueOf(0));
			this.activity.sendEmptyMessage(98740);
			this.activity.requestPendingMessages();
			this.activity.showLayout(R.id.home_layout_3);
			this.activity.messageHandler.loadFirstPage();
		} else if (checkedId == R.id.home_tab_my) {
			this.activity.showLayout(R.id.home_layout_4);
			this.activity.myHandler.requestRefresh();
		}
	
	}

}
