/*
 * Converts place search results into a list of maps and posts it to the locator's handler as
 * message 76544. The other search callbacks have empty bodies, so those results produce no
 * messages.
 */
package com.brivonex.mobile.location;

import android.os.Message;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.brivonex.mobile.net.response.json.ResultMap;

import java.util.ArrayList;
import java.util.List;

final class PoiSearchListener implements MKSearchListener {

	final MapLocator locator;

	PoiSearchListener(final MapLocator locator) {
		super();
		this.locator = locator;
	}

	@Override
	public final void onGetAddrResult(final MKAddrInfo result, final int error) {}

	@Override
	public final void onGetBusDetailResult(final MKBusLineResult result, final int error) {}

	@Override
	public final void onGetDrivingRouteResult(final MKDrivingRouteResult result, final int error) {}

	@Override
	public final void onGetPoiResult(final MKPoiResult info, final int type, final int error) {
		// The list is posted even when info is null or has no entries, so a receiver gets a list
		// every time, though it may be empty.
		List<ResultMap> list = new ArrayList<ResultMap>();
		Message message = new Message();
		if (info != null) {
			if (info.getCurrentNumPois() > 0) {
				// Each entry from getAllPoi becomes a map with name, address, longitude and
				// latitude keys.
				for (MKPoiInfo poi : info.getAllPoi()) {
					ResultMap map = new ResultMap();
					map.put("name", poi.name);
					map.put("address", poi.address);
					// The point holds integer millionths of a degree, which are divided back to
					// float degrees; for example, 116404000 becomes about 116.404.
					map.put("longitude", poi.pt.getLongitudeE6() / 1e6f);
					map.put("latitude", poi.pt.getLatitudeE6() / 1e6f);
					list.add(map);
				}
			}
		}
		message.obj = list;
		message.what = 76544;
		locator.handler.sendMessage(message);
	}

	@Override
	public final void onGetSuggestionResult(final MKSuggestionResult result, final int error) {}

	@Override
	public final void onGetTransitRouteResult(final MKTransitRouteResult result,
			final int error) {}

	@Override
	public final void onGetWalkingRouteResult(final MKWalkingRouteResult result,
			final int error) {}

}
