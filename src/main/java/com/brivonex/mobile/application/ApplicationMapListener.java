/*
 * Receives network and permission callbacks from the BMapManager that SystemApplication
 * initializes; neither callback acts on its error code.
 */
package com.brivonex.mobile.application;

import com.baidu.mapapi.MKGeneralListener;

/**
 * 全局地图事件监听器
 * 
 */
final class ApplicationMapListener implements MKGeneralListener {

	final SystemApplication app;

	ApplicationMapListener(SystemApplication app) {
		this.app = app;
	}

	@Override
	public final void onGetNetworkState(int error) {
		// 网络连接错误
	}

	@Override
	public final void onGetPermissionState(int error) {
		// 授权错误
	}
}
