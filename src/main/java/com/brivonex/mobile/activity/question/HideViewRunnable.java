/*
 * Runnable that hides the activity's mask toast view with GONE.
 */
package com.brivonex.mobile.activity.question;

import android.view.View;

final class HideViewRunnable implements Runnable {
	final QuestionAnswerActivity activity;

	HideViewRunnable(QuestionAnswerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.maskToast.setVisibility(View.GONE);
	}
}
