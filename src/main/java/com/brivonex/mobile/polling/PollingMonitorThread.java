/*
 * Watcher thread that, every checkInterval, starts the poller when the app is in the foreground
 * and polling is available, and stops it otherwise. It keeps running while poller.monitoring is
 * true.
 */
package com.brivonex.mobile.polling;

import com.brivonex.mobile.app.CacheManager;

/**
 * 监视线程
 */
final class PollingMonitorThread extends Thread {

	final Poller poller;

	PollingMonitorThread(Poller poller) {
		this.poller = poller;
	}
	
	@SuppressWarnings("static-access")
	@Override
	public final void run() {

		//定时检查状态，确定是否启动或停止轮询
		while(poller.monitoring) {
			try {
				if(CacheManager.isInForeground()) {
					boolean isPolling = poller.isPolling();
					boolean available = poller.isAvailable();
					if (!isPolling && available) {
						poller.startPolling();
					} else if (!available) {
						poller.stopPolling();
					}
				} else {
					poller.stopPolling();
				}
				
				// sleep is static and pauses the current thread. An exception, including an
				// interrupt, is printed and the loop goes on.
				this.sleep(poller.checkInterval);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
