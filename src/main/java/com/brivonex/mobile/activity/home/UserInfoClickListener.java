/*
 * Opens SystemUserInfoActivity for a user shown by QuestionListController and starts it for a
 * result. Only the user id is passed, with no gender extra.
 */
package com.brivonex.mobile.activity.home;

import android.content.Intent;
import android.view.View;

import com.brivonex.mobile.activity.user.SystemUserInfoActivity;
import com.brivonex.mobile.polling.CommonUtils;

final class UserInfoClickListener implements View.OnClickListener {
	
	final String userId;
    final QuestionListController owner;
    
	UserInfoClickListener(QuestionListController owner, String userId) {
		super();
		this.userId = userId;
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		
		// An empty or null id makes the tap do nothing, so the profile screen never opens without
		// an id.
		if (CommonUtils.isEmpty(userId)) return;
		
		Intent intent = new Intent(owner.activity,SystemUserInfoActivity.class);
		intent.putExtra("userId", userId);
		owner.activity.startActivityForResult(intent,123456);
	}
}
