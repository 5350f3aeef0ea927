/*
 * Background thread that repeatedly calls the poller's poll while its polling flag stays true,
 * sleeping pollInterval milliseconds after each poll.
 */
package com.brivonex.mobile.polling;

/**
 * 轮询线程，定时执行轮询任务
 */
final class PollWorker extends Thread {
	
	final Poller poller;

	PollWorker(Poller poller) {
		this.poller = poller;
	}
	
	@SuppressWarnings("static-access")
	@Override
	public final void run() {

		// A worker that polling has replaced since it started ends, so only one polls at a time.
		while(poller.polling && poller.pollThread == this) {
			try {
				if(poller.shouldPoll()) {
					poller.poll();
					Thread.currentThread().sleep(poller.pollInterval);
				}
			} catch (Exception e) {
				// An exception from poll or from the sleep is only printed, so the loop goes on to
				// its next pass.
				e.printStackTrace();
			}
		}
	}
}
