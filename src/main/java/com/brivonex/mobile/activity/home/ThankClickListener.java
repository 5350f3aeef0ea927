/*
 * Turns a tap on a thank control in the question list into a handler message. The message carries
 * the answer id and the question and answer positions, and goes out through the owning
 * controller's activity.
 */
package com.brivonex.mobile.activity.home;

import android.os.Message;
import android.view.View;

final class ThankClickListener implements View.OnClickListener {
	
	final String answerId;
    final QuestionListController owner;
    final int questionIndex;
    final int answerIndex;
    
	ThankClickListener(QuestionListController owner, String answerId, int questionIndex, int answerIndex) {
		super();
		this.answerId = answerId;
		this.owner = owner;
		this.questionIndex = questionIndex;
		this.answerIndex = answerIndex;
	}
	
	@Override
	public void onClick(View v) {
		Message msg = new Message();
		// Receivers pick this message out by its what code. arg1 and arg2 carry list indexes, not
		// counts.
		msg.what = 76545;
		msg.obj = answerId;
		msg.arg1 = questionIndex;
		msg.arg2 = answerIndex;
		owner.activity.sendMessage(msg);
	}
}
