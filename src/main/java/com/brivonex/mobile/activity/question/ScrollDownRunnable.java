/*
 * Runnable that scrolls the controller's scroll view fully down.
 */
package com.brivonex.mobile.activity.question;

import android.view.View;

final class ScrollDownRunnable implements Runnable {
	final PullRefreshController controller;

	ScrollDownRunnable(PullRefreshController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		controller.scrollView.fullScroll(View.FOCUS_DOWN);
	}
}
