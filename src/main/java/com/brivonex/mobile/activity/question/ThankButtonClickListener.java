/*
 * Tap handler that thanks one answer. It stores the tapped button on QuestionIndexActivity, sends
 * the request through thankAnswer, then detaches itself from button.
 */
package com.brivonex.mobile.activity.question;

import android.view.View;
import android.widget.Button;

final class ThankButtonClickListener implements View.OnClickListener {
	final QuestionIndexActivity activity;
	final String answerId;
	final Button button;

	ThankButtonClickListener(QuestionIndexActivity activity, String answerId,
			Button button) {
		this.activity = activity;
		this.answerId = answerId;
		this.button = button;
	}

	@Override
	public final void onClick(View v) {
		// The clicked button is stored so the thank result can restyle it.
		activity.thankButton = (Button) v;
		activity.thankAnswer(answerId);
		// Removing the listener blocks a second thank from this button.
		this.button.setOnClickListener(null);
	}
}
