// Stand-in for the outside Baidu map SDK (com.baidu.mapapi); no registry serves it.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Place search over a small built-in list. Results arrive on the main looper.
 */
public class MKSearch {

	/**
	 * city, name, address, latitudeE6, longitudeE6. The first place of a city is its centre.
	 */
	private static final Object[][] PLACES = {
		{"北京", "天安门广场", "北京市东城区东长安街", 39908700, 116397500},
		{"北京", "王府井大街", "北京市东城区王府井大街", 39914600, 116411700},
		{"北京", "中关村", "北京市海淀区中关村大街", 39983400, 116316000},
		{"北京", "北京西站", "北京市丰台区莲花池东路118号", 39894800, 116321900},
		{"上海", "人民广场", "上海市黄浦区人民大道", 31230400, 121473700},
		{"上海", "外滩", "上海市黄浦区中山东一路", 31240000, 121490000},
		{"上海", "上海虹桥站", "上海市闵行区申贵路1500号", 31194500, 121320300},
		{"广州", "天河城", "广州市天河区天河路208号", 23132200, 113323800},
		{"广州", "广州塔", "广州市海珠区阅江西路222号", 23106600, 113324500},
		{"深圳", "世界之窗", "深圳市南山区深南大道9037号", 22536100, 113973600},
		{"深圳", "深圳北站", "深圳市龙华区致远中路28号", 22609400, 114029000},
	};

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
		for (Object[] place : PLACES) {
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

	private static String cityName(String city) {
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}
}
