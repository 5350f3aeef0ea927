package com.brivonex.mobile.polling;

import com.brivonex.mobile.app.CacheManager;

/**
 * 监视线程
 */
final class NetworkMonitorThread extends Thread {

	final Poller poller;

	NetworkMonitorThread(Poller poller) {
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
					boolean isDBAvailable = poller.isAvailable();
					if (!isPolling && isDBAvailable) {
						poller.startPolling();
					} else if (!isDBAvailable) {
						poller.stopPolling();
					}
				} else {
					poller.stopPolling();
				}
				
				this.sleep(poller.checkInterval);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
