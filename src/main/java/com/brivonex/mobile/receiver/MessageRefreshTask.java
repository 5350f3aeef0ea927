/*
 * Loop run on its own thread by MessageService: while the service's running flag is set, it
 * broadcasts the refresh action that SystemBroadcastReceiver handles, then sleeps refreshInterval.
 */
package com.brivonex.mobile.receiver;

import android.content.Intent;

/**
 * 定时刷新消息
 */
final class MessageRefreshTask implements Runnable {

	final MessageService service;
	
	MessageRefreshTask(MessageService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		while(service.running) {
			// This action string must match the receiver's exactly.
			Intent intent = new Intent("com.brivonex.mobile.action.message.refersh");
			service.sendBroadcast(intent);
			try {
				Thread.sleep(service.refreshInterval);
			} catch (InterruptedException e) {
				// An interrupt does not end the loop; only a cleared running flag does, seen after
				// the current sleep.
				e.printStackTrace();
			}
		}
	}
}
