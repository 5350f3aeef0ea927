// Stand-in for the outside Baidu map SDK (com.baidu.mapapi); no registry serves it.
package com.baidu.mapapi;

import android.content.Context;

/**
 * The map engine. Location fixes reach listeners only while it is started.
 */
public class BMapManager {

	private final MKLocationManager locationManager;

	public BMapManager(Context context) {
		locationManager = new MKLocationManager(context);
	}

	/**
	 * The stand-in needs no key and has no network or permission failures to report.
	 */
	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		locationManager.setStarted(true);
		return true;
	}

	public boolean stop() {
		locationManager.setStarted(false);
		return true;
	}

	public void destroy() {
		stop();
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
