package com.brivonex.mobile.activity.home;

import android.os.Message;
import android.view.View;

final class ThankClickListener implements View.OnClickListener {
	
	final String filePath;
    final QuestionListController owner;
    final int what;
    final int state;
    
	ThankClickListener(QuestionListController activity, String filePath, int what, int state) {
		super();
		this.filePath = filePath;
		this.owner = activity;
		this.what = what;
		this.state = state;
	}
	
	@Override
	public void onClick(View v) {
		Message msg = new Message();
		msg.what = 76545;
		msg.obj = filePath;
		msg.arg1 = what;
		msg.arg2 = state;
		owner.activity.sendMessage(msg);
	}
}
