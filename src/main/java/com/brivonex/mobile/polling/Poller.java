/*
 * Abstract polling base: a subclass supplies poll and isAvailable, startPolling launches one
 * PollWorker that reads the package-level polling, pollThread and pollInterval fields, and
 * stopPolling clears the flag so that worker ends after its current sleep. startMonitoring starts
 * a separate monitor thread. The start and stop methods synchronize on this poller, so flag checks
 * and thread creation do not interleave.
 */
package com.brivonex.mobile.polling;

/**
 * 对Polling的简单封装，目前包含2个线程，一个用于轮询任务，一个用于监控状态并启动或停止轮询。
 */
public abstract class Poller {
	
	/**
	 * 轮询时间间隔
	 */
	int pollInterval = 1000*5;
	
	/**
	 * 状态检查时间间隔
	 */
	int checkInterval = 1000*2;
	
	private Thread monitorThread;
	Thread pollThread;
	
	boolean monitoring = false;
	boolean polling = false;
	
	public Poller() {
		// Replaces the 5-second field default, so every poller waits 30000 ms between polls unless
		// the field is changed later.
		this.pollInterval = 1000*30;
	}
	
	/**
	 * 需要长期执行的轮询函数
	 */
	public abstract void poll();
	
	/**
	 * 判断是否满足轮询条件
	 */
	public abstract boolean isAvailable();
	
	/**
	 * 是否应该继续轮询
	 */
	public synchronized boolean shouldPoll() {
		return true;
	}
	
	/**
	 * 启动监视线程
	 */
	public final synchronized void startMonitoring() {
		if (!monitoring) {
			this.monitoring = true;
			this.monitorThread = new PollingMonitorThread(this);
			monitorThread.start();
		}
	}
	
	/**
	 * 启动轮询线程
	 */
	protected final synchronized void startPolling() {
		if(!polling) {
			this.polling = true;
			this.pollThread = new PollWorker(this);
			pollThread.start();
		}
	}
	
	/**
	 * 停止轮询
	 */
	public final synchronized void stopPolling() {
		this.polling = false;
	}
	
	public final boolean isPolling() {
		return polling;
	}
}
