/*
 * Builds HTTP request objects whose URLs come from app string resources, read through the cached
 * application context.
 */
package com.brivonex.mobile.location;

import android.content.Context;

import com.brivonex.mobile.R;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.image.request.http.HttpRequestConfig;
import com.brivonex.mobile.net.constant.HttpMethod;

public final class RequestFactory {

	public static HttpRequestConfig createMessageCenterRequest() {
		HttpRequestConfig request = new HttpRequestConfig();
		request.setMethod(HttpMethod.POST);
		Context context = CacheManager.getContext();
		String url = context.getString(R.string.message_center_url);
		// user id
		url = url + CacheManager.getUserInfo().getUserId();
		request.setUrl(url);
		return request;
	}

	public static HttpRequestConfig createActionRequest(final ActionType action) {
		HttpRequestConfig request = new HttpRequestConfig();
		// 服务器地址。
		Context context = CacheManager.getContext();
		request.setUrl(context.getString(R.string.system_url));
		// 业务号。
		request.addParam("aid", Integer.valueOf(action.code));
		return request;
	}

	

}
