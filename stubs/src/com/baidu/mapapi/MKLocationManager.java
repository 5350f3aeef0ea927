// Stand-in for the outside Baidu map SDK (com.baidu.mapapi); no registry serves it.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands on to the device's own LocationManager: while the map manager is started and a listener
 * is registered, every fix of a location provider reaches each listener on the main looper. On
 * starting, the newest fix the device already has is reported first.
 */
public class MKLocationManager {

	private final Context context;

	private final List<LocationListener> listeners = new CopyOnWriteArrayList<LocationListener>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final android.location.LocationListener relay = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			for (LocationListener listener : listeners) {
				listener.onLocationChanged(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}

		@Override
		public void onProviderEnabled(String provider) {}

		@Override
		public void onProviderDisabled(String provider) {}
	};

	private long minTime = 0;

	private boolean started = false;

	private boolean registered = false;

	MKLocationManager(Context context) {
		this.context = context;
	}

	/**
	 * Fixes come at most every minSecond seconds.
	 */
	public void setNotifyInternal(int maxSecond, int minSecond) {
		minTime = minSecond * 1000L;
	}

	public void requestLocationUpdates(LocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		update();
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
		update();
	}

	void setStarted(boolean started) {
		this.started = started;
		update();
	}

	private synchronized void update() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean wanted = started && !listeners.isEmpty();
		if (wanted && !registered) {
			registered = true;
			Location last = null;
			for (String provider : manager.getAllProviders()) {
				if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
					continue;
				}
				manager.requestLocationUpdates(provider, minTime, 0, relay, Looper.getMainLooper());
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null && (last == null || fix.getTime() > last.getTime())) {
					last = fix;
				}
			}
			if (last != null) {
				final Location fix = last;
				handler.post(new Runnable() {
					@Override
					public void run() {
						relay.onLocationChanged(fix);
					}
				});
			}
		} else if (!wanted && registered) {
			registered = false;
			manager.removeUpdates(relay);
		}
	}
}
