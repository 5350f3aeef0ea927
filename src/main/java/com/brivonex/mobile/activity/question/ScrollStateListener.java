/*
 * Finishes the activity with result 57896 when the reported position returns to the first non-zero
 * position seen, unless an answer was submitted.
 */
package com.brivonex.mobile.activity.question;

import com.brivonex.mobile.ui.view.PositionListener;

final class ScrollStateListener implements PositionListener {
	final QuestionAnswerActivity activity;

	ScrollStateListener(QuestionAnswerActivity activity) {
		this.activity = activity;
		lastState = 0;
		targetState = 0;
	}

	private int targetState;
	private int lastState;

	@Override
	public final void onPositionChanged(int position) {
		if (position == targetState && !activity.submitted) {
			activity.finishWithResult(57896);
		}
		// Trace 300, 200, 300: the first call sets the target to 300, and the third call matches
		// it and finishes. Leading zeros leave the target unset.
		if (lastState == 0 && targetState == 0) {
			targetState = position;
		}
		lastState = position;
	}
}
