// Stand-in for the outside Baidu map SDK (com.baidu.mapapi); no registry serves it.
package com.baidu.mapapi;

public class MKPoiInfo {

	public String name;

	public String address;

	public GeoPoint pt;
}
