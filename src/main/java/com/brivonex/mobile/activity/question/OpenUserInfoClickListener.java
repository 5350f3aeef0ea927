/*
 * Click handler that opens the user info screen for a user id captured when the listener is
 * created.
 */
package com.brivonex.mobile.activity.question;

import android.content.Intent;
import android.view.View;

import com.brivonex.mobile.activity.user.SystemUserInfoActivity;

final class OpenUserInfoClickListener implements View.OnClickListener {
	final QuestionApendAskActivity activity;
	final String userId;

	OpenUserInfoClickListener(QuestionApendAskActivity activity, String userId) {
		this.activity = activity;
		this.userId = userId;
	}

	@Override
	public final void onClick(View v) {
		// open user info
		Intent singleUserInfoIntent = new Intent(activity,
				SystemUserInfoActivity.class);
		singleUserInfoIntent.putExtra("userId", userId);
		// The id is fixed at construction; 123456 is the same request code used by the other
		// profile-opening listeners.
		activity.startActivityForResult(singleUserInfoIntent, 123456);
	}
}
