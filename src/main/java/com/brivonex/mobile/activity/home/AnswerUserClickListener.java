/*
 * Opens SystemUserInfoActivity for an answer's author, passing the user id and gender as extras.
 * It starts the activity for a result from the controller's activity, which it reaches through the
 * adapter. AnswerListAdapter attaches this listener only when that author may be shown.
 */
package com.brivonex.mobile.activity.home;

import android.content.Intent;
import android.view.View;

import com.brivonex.mobile.activity.user.SystemUserInfoActivity;

final class AnswerUserClickListener implements View.OnClickListener {
	
	final AnswerListAdapter owner;
    final String userId;
    final String gender;
    
    AnswerUserClickListener(AnswerListAdapter owner, String userId, String gender) {
    	this.owner = owner;
    	this.userId = userId;
    	this.gender = gender;
    }

	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent(owner.owner.activity,SystemUserInfoActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("gender", gender);
		owner.owner.activity.startActivityForResult(intent,123456);
		
	}
}
