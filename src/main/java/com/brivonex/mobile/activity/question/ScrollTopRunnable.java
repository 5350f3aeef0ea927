package com.brivonex.mobile.activity.question;

/**
 * Touches views, so it must run on the UI thread.
 */
final class ScrollTopRunnable implements Runnable {
	final PullRefreshController controller;

	ScrollTopRunnable(PullRefreshController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		// collapse the header and return to the top
		controller.header.setVisibleHeight(0);
		controller.scrollView.smoothScrollTo(0, 0);
	}
}
