/*
 * Keeps QuestionTransActivity's size hint showing how many of 140 characters remain, recomputed
 * from the whole text on every change.
 */
package com.brivonex.mobile.activity.question;

import android.text.Editable;
import android.text.TextWatcher;

final class TransLengthWatcher implements TextWatcher {
	final QuestionTransActivity activity;

	TransLengthWatcher(QuestionTransActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only onTextChanged acts. This callback and afterTextChanged are empty.
	 */
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Remaining characters out of 140. Nothing clamps it, so 150 typed shows -10.
		activity.sizeHint.setText(String.valueOf(140 - s.length()));
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}
}
