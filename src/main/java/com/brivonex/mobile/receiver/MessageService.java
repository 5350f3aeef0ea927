/*
 * Started service that owns one background MessageRefreshTask thread. The static running flag
 * stops a second thread from starting and lets SystemBroadcastReceiver check isRunning before
 * starting the service; onDestroy clears it, ending the loop after its current sleep.
 */
package com.brivonex.mobile.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台定时刷新提醒信息
 */
public class MessageService extends Service {
	
	/**
	 * 刷新间隔，单位毫秒
	 */
	long refreshInterval = 1000 * 60 * 5;
	
	/**
	 * 是否在运行
	 */
	static boolean running = false;
	
	private final IBinder binder;
	
	public MessageService() {
		this.binder = new MessageBinder(this);
	}
	
	public static boolean isRunning() {
		return running;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		//开启后台任务，定时发送broadcast
		try {
			if(!running) {
				Thread messageTask = new Thread(new MessageRefreshTask(this));
				// The flag is set before start so the new thread's loop condition is already true.
				running = true;
				messageTask.start();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
}
