/*
 * Creates a process-wide BMapManager at startup with an ApplicationMapListener, exposes it through
 * a static getter, and destroys it on termination.
 */
package com.brivonex.mobile.application;

import android.app.Application;

import com.baidu.mapapi.BMapManager;

/**
 * 系统的Application
 * 
 */
public class SystemApplication extends Application {
	private static BMapManager mapManager = null;

	private static String apiKey = "YOUR_BAIDU_MAP_KEY";

	/**
	 * 获取地图管理器
	 * 
	 * @return
	 */
	public static BMapManager getMapManager() {
		// Null before onCreate, after onTerminate, or when construction in onCreate threw.
		return mapManager;
	}

	/**
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public void onCreate() {
		// 初始化地图服务
		try {
			mapManager = new BMapManager(this);
			mapManager.init(apiKey, new ApplicationMapListener(this));
			mapManager.getLocationManager().setNotifyInternal(20, 5);
		} catch (Exception e) {
			// Setup errors are only printed, so startup continues and getMapManager may return
			// null.
			e.printStackTrace();
		}
		super.onCreate();
	}

	/**
	 * @see android.app.Application#onTerminate()
	 */
	@Override
	public void onTerminate() {
		try {
			if (mapManager != null) {
				mapManager.destroy();
				mapManager = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onTerminate();
	}
}
