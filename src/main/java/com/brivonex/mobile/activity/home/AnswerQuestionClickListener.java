/*
 * Opens QuestionIndexActivity for one question when the answer button is tapped. It passes the
 * questionId and a "from" value of "list", and starts the activity for a result through the
 * controller's activity, which it reaches via the adapter's owner.
 */
package com.brivonex.mobile.activity.home;

import android.content.Intent;
import android.view.View;

import com.brivonex.mobile.activity.question.QuestionIndexActivity;

final class AnswerQuestionClickListener implements View.OnClickListener {
	
	final String questionId;
	final AnswerListAdapter owner;
    
	AnswerQuestionClickListener(AnswerListAdapter owner, String questionId) {
		super();
		this.questionId = questionId;
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.owner.activity,QuestionIndexActivity.class);
		intent.putExtra("questionId", questionId);
		intent.putExtra("from", "list");
		owner.owner.activity.startActivityForResult(intent,123456);
	}
}
