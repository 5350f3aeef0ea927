/*
 * Runnable that scrolls the activity's scroll view fully down.
 */
package com.brivonex.mobile.activity.question;

import android.view.View;

final class ScrollToBottomRunnable implements Runnable {
	final QuestionApendAskActivity activity;

	ScrollToBottomRunnable(QuestionApendAskActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.scrollView.fullScroll(View.FOCUS_DOWN);
	}
}
