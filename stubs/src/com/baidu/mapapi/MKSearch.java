// Stand-in for the outside Baidu map SDK (com.baidu.mapapi); no registry serves it.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Place search over the city and place lines of stubs/stubserver.txt, the data the stub server knows too, so that
 * the map and the server agree. A city's line is its centre and comes before its places. Results arrive on the
 * main looper.
 */
public class MKSearch {

	/** city, name, address, latitudeE6, longitudeE6. */
	private static List<Object[]> places;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/**
	 * Answers onGetPoiResult with the places lying in city whose name or address holds keyword.
	 * "北京市" and "北京" name the same city.
	 */
	public void poiSearchInCity(String city, String keyword) {
		final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
		for (Object[] place : places()) {
			String name = (String) place[1];
			String address = (String) place[2];
			if (cityName(city).equals(place[0]) && (name.contains(keyword) || address.contains(keyword))) {
				MKPoiInfo info = new MKPoiInfo();
				info.name = name;
				info.address = address;
				info.pt = new GeoPoint((Integer) place[3], (Integer) place[4]);
				pois.add(info);
			}
		}
		final MKSearchListener target = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				target.onGetPoiResult(new MKPoiResult(pois), 0, 0);
			}
		});
	}

	/** Reads "city|name|latitude|longitude" and "place|city|name|address|latitude|longitude" lines once. */
	private static synchronized List<Object[]> places() {
		if (places != null) {
			return places;
		}
		List<Object[]> read = new ArrayList<Object[]>();
		try {
			for (String[] f : StubServer.data()) {
				boolean city = "city".equals(f[0]);
				if (city || "place".equals(f[0])) {
					read.add(new Object[] {f[1], city ? f[1] : f[2], city ? "" : f[3], e6(f[city ? 2 : 4]), e6(f[city ? 3 : 5])});
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("stubs/stubserver.txt", e);
		}
		places = read;
		return places;
	}

	private static Integer e6(String degrees) {
		return (int) Math.round(Double.parseDouble(degrees) * 1E6);
	}

	private static String cityName(String city) {
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}
}
