/*
 * Click handler on the question index screen that opens the user info screen for a fixed user id,
 * started for a result.
 */
package com.brivonex.mobile.activity.question;

import android.content.Intent;
import android.view.View;

import com.brivonex.mobile.activity.user.SystemUserInfoActivity;

final class ProfileClickListener implements View.OnClickListener {
	final QuestionIndexActivity activity;
	final String userId;

	ProfileClickListener(QuestionIndexActivity activity, String userId) {
		this.activity = activity;
		this.userId = userId;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, SystemUserInfoActivity.class);
		intent.putExtra("userId", userId);
		// Request code 123456 matches the answer icon and asker icon listeners.
		activity.startActivityForResult(intent, 123456);
	}
}
