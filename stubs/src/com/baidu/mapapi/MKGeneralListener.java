// Stand-in for the outside Baidu map SDK (com.baidu.mapapi); no registry serves it.
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
