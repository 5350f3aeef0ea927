/*
 * Periodic message-count poll for the home screen. Polling happens only while the activity is
 * showing and fetchAllowed is true, and each poll clears fetchAllowed before it requests the
 * count.
 */
package com.brivonex.mobile.activity;

import com.brivonex.mobile.polling.Poller;

final class HomePollingTask extends Poller {
	final SystemHomeActivity activity;

	HomePollingTask(SystemHomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void poll() {
		this.activity.fetchAllowed = false;
		this.activity.requestMessageCount();
	}


	@Override
	public final boolean isAvailable() {
		// Polls only while the activity's showing flag is true.
		return this.activity.showing;
	}

	@Override
	public final synchronized boolean shouldPoll() {
		return this.activity.fetchAllowed;
	}

}
