/*
 * Tap handler that marks one answer as best. It remembers the tapped button and the answer's
 * status icon on QuestionIndexActivity, sends the request through bestAnswer, then detaches
 * itself.
 */
package com.brivonex.mobile.activity.question;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

final class BestButtonClickListener implements View.OnClickListener {
	final QuestionIndexActivity activity;
	final ImageView imageView;
	final String answerId;
	/**
	 * The listener's own button. It is the one detached, while v is the view that was tapped.
	 */
	final Button button;

	BestButtonClickListener(QuestionIndexActivity activity,
			ImageView imageView, String answerId, Button button) {
		this.activity = activity;
		this.imageView = imageView;
		this.answerId = answerId;
		this.button = button;
	}

	@Override
	public final void onClick(View v) {
		// The button and status icon are stored on the activity before the request, so the result
		// handler can find them.
		activity.bestButton = (Button) v;
		activity.bestStatusIcon = imageView;
		activity.bestAnswer(answerId);
		// Removing the listener stops the same answer being chosen twice.
		this.button.setOnClickListener(null);
	}
}
