/*
 * Turns a device location into an address on a worker thread and reports it to the locator's
 * handler. It sends the coordinates as an action request, and an ok reply becomes a map with
 * point, city and address entries. The city is cached, message 76543 is posted, and locating is
 * stopped if still active.
 */
package com.brivonex.mobile.location;

import android.location.Location;
import android.os.Message;

import com.baidu.mapapi.GeoPoint;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.image.RequestExecutor;
import com.brivonex.mobile.image.request.http.HttpRequestConfig;
import com.brivonex.mobile.net.response.ResponseHolder;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;

final class GpsPositionThread extends Thread {

	final MapLocator locator;

	final Location location;

	GpsPositionThread(final MapLocator locator, final Location location) {
		super();
		this.locator = locator;
		this.location = location;
	}

	@Override
	public final void run() {
		String longitude = String.valueOf(location.getLongitude());
		String latitude = String.valueOf(location.getLatitude());
		HttpRequestConfig request = RequestFactory
				.createActionRequest(ActionType.ACTION_GPS_POSITION);
		request.addParam("latitude", latitude);
		request.addParam("longitude", longitude);
		ResponseHolder holder = RequestExecutor.execute(request);
		
		ResultMap map = null;
		try {
			ResultMap result = holder.getData();
			if ((result != null) && (result.equalsString("ret", "ok"))) {
				map = (ResultMap) result.get("data|result");
				if (CommonUtils.isEmpty(map)) {
					map = null;
				} else {
					// Degrees are scaled to integer millionths for the point; for example,
					// latitude 39.915 becomes about 39915000, since float precision can shift the
					// last digits.
					int latitudeE6 = (int) (map.getFloat("location|lat") * 1E6f);
					int longitudeE6 = (int) (map.getFloat("location|lng") * 1E6f);
					String city = map.getString("addressComponent|city");
					map.put("point", new GeoPoint(latitudeE6, longitudeE6));
					map.put("city", city);
					map.put("address", map.getString("formatted_address"));
					CacheManager.setGpsCity(city);
				}
			}
		} catch (Exception e) {
			// Any failure while reading the reply is treated like an empty result, so a message is
			// still posted.
			map = null;
		}

		Message message = new Message();
		message.what = 76543;
		// When nothing was resolved, obj stays null, which separates a failed lookup from a
		// resolved map.
		if (map != null) {
			message.obj = map;
		}
		locator.handler.sendMessage(message);
		if (locator.locating) {
			locator.stopLocating();
		}
	}
}
