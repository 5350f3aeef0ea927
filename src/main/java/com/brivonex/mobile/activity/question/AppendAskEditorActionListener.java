/*
 * Submits the append-ask answer when the keyboard's Done action fires. Every other editor action
 * is ignored.
 */
package com.brivonex.mobile.activity.question;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class AppendAskEditorActionListener implements TextView.OnEditorActionListener {
	final QuestionApendAskActivity activity;

	AppendAskEditorActionListener(QuestionApendAskActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only IME_ACTION_DONE matches, so an Enter key reported as IME_NULL does not submit.
		if (EditorInfo.IME_ACTION_DONE == actionId) {
			activity.submitAnswer();
		}
		// Returning false leaves the event unconsumed, so the IME still applies its default Done
		// handling.
		return false;
	}
}
