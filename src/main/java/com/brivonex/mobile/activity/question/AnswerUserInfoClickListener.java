/*
 * Click handler for an answer's user icon that opens the user info screen for the captured user
 * id, started from the adapter's activity.
 */
package com.brivonex.mobile.activity.question;

import android.content.Intent;
import android.view.View;

import com.brivonex.mobile.activity.user.SystemUserInfoActivity;

final class AnswerUserInfoClickListener implements View.OnClickListener {
	final AnswerListAdapter adapter;
	final String userId;

	AnswerUserInfoClickListener(AnswerListAdapter adapter, String userId) {
		this.adapter = adapter;
		this.userId = userId;
	}

	@Override
	public final void onClick(View v) {
		// open user info
		Intent singleUserInfoIntent = new Intent(adapter.activity,
				SystemUserInfoActivity.class);
		singleUserInfoIntent.putExtra("userId", userId);
		// Request code 123456 is also used by the other profile-opening listeners, so the
		// activity's result handling cannot tell them apart by code.
		adapter.activity
				.startActivityForResult(singleUserInfoIntent, 123456);
	}
}
