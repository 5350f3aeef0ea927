/*
 * Wraps the map manager for locating and place search, and delivers results as messages on the
 * handler given at construction. Fixes flow through LocationCallback and GpsPositionThread, and
 * search results through PoiSearchListener. Those classes read the package-private handler and
 * locating fields directly.
 */
package com.brivonex.mobile.location;

import android.os.Handler;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKSearch;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.application.SystemApplication;

/**
 * 地图服务封装类。
 * 
 */
public final class MapLocator {

	private MKSearch search;

	boolean locating = false;

	Handler handler;

	private BMapManager mapManager;
 
	private LocationListener listener;

	public MapLocator(final Handler handler) {
		super();
		this.handler = handler;
		try {
			CacheManager.getContext();
			mapManager = SystemApplication.getMapManager();
			search = new MKSearch();
			search.init(mapManager, new PoiSearchListener(this));
			listener = new LocationCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始定位。
	 */
	public final void startLocating() {
		locating = true;
		try {
			if (locating) {
				try {
					// Any existing registration is removed and the manager stopped before
					// registering again; a failure here is printed and the restart still goes
					// ahead.
					mapManager.getLocationManager().removeUpdates(listener);
					mapManager.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mapManager.getLocationManager().requestLocationUpdates(
					listener);
			mapManager.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Results arrive later through PoiSearchListener as message 76544 on the handler.
	 */
	public final void searchPoi(String city, String q) {
		search.poiSearchInCity(city, q);
	}

	public final void requestUpdates() {
		mapManager.getLocationManager().requestLocationUpdates(
				listener);
	}

	public final void removeUpdates() {
		mapManager.getLocationManager().removeUpdates(listener);
	}

	public final BMapManager getMapManager() {
		return mapManager;
	}

	/**
	 * Called by GpsPositionThread and LocationCallback once a fix is handled or missing; errors
	 * are printed, not thrown.
	 */
	protected final void stopLocating() {
		try {
			mapManager.getLocationManager().removeUpdates(listener);
			mapManager.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
