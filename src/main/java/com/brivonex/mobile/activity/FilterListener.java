/*
 * Reacts to the filter radio group of the waiting-for-me list. The city filter scopes the question
 * list to the cached GPS city, and locates the device first when no city is cached. Any other
 * filter clears the city and asks the list controller to switch filter.
 */
package com.brivonex.mobile.activity;

import android.widget.RadioGroup;

import com.brivonex.mobile.R;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.ui.view.SimpleListView;

final class FilterListener implements RadioGroup.OnCheckedChangeListener {
	final SystemHomeActivity activity;
	final SimpleListView listView;

	FilterListener(SystemHomeActivity activity, SimpleListView listView) {
		super();
		this.activity = activity;
		this.listView = listView;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {

		// Puts the answer loader back under id 1235, the id that timeline requests for page 1
		// dispatch with.
		this.activity.requestCallback.putDialog(1235, this.activity.answerLoader);
		this.activity.gpsCity = ((checkedId == R.id.questions_filter_city) ? CacheManager.getGpsCity() : "");
		this.listView.setFooterText((checkedId == R.id.questions_filter_city) ? this.activity.getString(R.string.lable_empty_waitme) : "");
		if ((checkedId == R.id.questions_filter_city) && (CommonUtils.isEmpty(this.activity.gpsCity))) {// 如果是本地的且位置是空就去定位

			this.activity.locateCity();
		} else {
			this.activity.waitMeHandler.changeFilter(checkedId, this.activity.requestCallback);
		}
	}
}
