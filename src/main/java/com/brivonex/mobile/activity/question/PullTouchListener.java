/*
 * Turns vertical drags on the scroll view into pull-to-refresh and pull-to-load-more gestures,
 * using state held in the shared PullRefreshController. Moves stretch the header when it can be
 * pulled, or the footer when the view is at its bottom. Release or cancel either starts a refresh
 * or load past the threshold, or snaps the pulled end back.
 */
package com.brivonex.mobile.activity.question;

import android.view.MotionEvent;
import android.view.View;

final class PullTouchListener implements View.OnTouchListener {
	final PullRefreshController controller;

	PullTouchListener(PullRefreshController controller) {
		this.controller = controller;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// -1 means no previous position, so a stream that arrives without ACTION_DOWN still gets a
		// baseline and its first delta is 0.
		if (controller.lastRawY == -1) {
			controller.lastRawY = event.getRawY();
		}
		switch (event.getAction()) {
		// Every action other than ACTION_DOWN and ACTION_MOVE falls through to default.
		case MotionEvent.ACTION_DOWN:
			controller.lastRawY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive delta is a downward drag; dividing by 1.8 damps it, so a 90-pixel drag
			// changes the header by 50, and the footer uses -delta so upward drags grow it.
			float deltaY = event.getRawY() - controller.lastRawY;
			controller.lastRawY = event.getRawY();
			if (PullRefreshController.canPullHeader(controller)
					&& (controller.header.getVisibleHeight() > 0 || deltaY > 0f)) {
				PullRefreshController.pullHeader(controller, deltaY / 1.8f);
			} else if (controller.scrollView.isAtBottom()
					&& (controller.footer.getVisibleHeight() > 0 || deltaY < 0f)) {
				PullRefreshController.pullFooter(controller, -deltaY / 1.8f);
			}
			break;
		default:
			controller.lastRawY = -1;
			// touch released or cancelled: finish the pull on the active end
			if (PullRefreshController.canPullHeader(controller)) {
				if (controller.headerEnabled) {
					// The visible header height minus the current scroll must exceed the
					// threshold, e.g. 120 shown with scrollY 10 gives 110. Below that the header
					// only springs back.
					if (controller.header.getVisibleHeight()
							- controller.scrollView.getScrollY() > controller.headerThreshold) {
						PullRefreshController.markRefreshing(controller);
						controller.header.setState(125);
						PullRefreshController.refresh(controller);
					}
				}
				PullRefreshController.releaseHeader(controller);
			} else if (controller.scrollView.isAtBottom()) {
				if (controller.footerEnabled) {
					if (controller.footer.getVisibleHeight() > controller.footerThreshold) {
						controller.footer.setState(125);
						PullRefreshController.loadMore(controller);
					}
				}
				PullRefreshController.releaseFooter(controller);
			} else {
				// When neither end applies, only the footer is reset.
				controller.footer.reset();
			}
		}
		// Returning false leaves the event unconsumed, so the scroll view still scrolls normally.
		return false;
	}
}
