/*
 * Receives location updates and hands each non-null fix to a new GpsPositionThread; a null fix
 * stops locating if the locator is active.
 */
package com.brivonex.mobile.location;

import android.location.Location;

import com.baidu.mapapi.LocationListener;

final class LocationCallback implements LocationListener {

	final MapLocator locator;

	LocationCallback(final MapLocator locator) {
		super();
		this.locator = locator;

	}

	@Override
	public final void onLocationChanged(final Location location) {
		if (location != null) {
			GpsPositionThread thread = new GpsPositionThread(locator, location);
			thread.start();
		} else if (locator.locating) {
			locator.stopLocating();
		}
	}

}
