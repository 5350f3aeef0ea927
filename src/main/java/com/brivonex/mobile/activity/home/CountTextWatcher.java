/*
 * Keeps AskPanel's counter showing how many of 75 characters remain as the question text changes.
 */
package com.brivonex.mobile.activity.home;

import android.text.Editable;
import android.text.TextWatcher;

final class CountTextWatcher implements TextWatcher {
	
	final AskPanel activity;
    
	CountTextWatcher(AskPanel activity) {		
        this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		int len = s.length();
		// For example, 20 characters shows 55. Text longer than 75 shows a negative number, since
		// the value is not clamped.
		int size = 75 - len;

		activity.sizeText.setText(String.valueOf(size));
	}
}
