/*
 * Holds the HTTP settings for one request on top of RequestParams: URL, method, timeouts in
 * milliseconds, expected response type and response charset. It defaults to a POST with 60-second
 * timeouts that expects JSON.
 */
package com.brivonex.mobile.image.request.http;

import com.brivonex.mobile.net.constant.HttpMethod;
import com.brivonex.mobile.net.constant.ResponseType;
import com.brivonex.mobile.image.request.RequestParams;
import com.brivonex.mobile.polling.CommonUtils;

/**
 * HTTP的请求参数封装类
 * 
 */
public final class HttpRequestConfig extends RequestParams {

	/** 请求超时时间 */
	private int connectTimeout = 60000;

	/** 响应超时时间 */
	private int socketTimeout = 60000;

	/** 响应类型 */
	private ResponseType responseType = ResponseType.JSON;

	/** HTTP请求方式 */
	private HttpMethod method = HttpMethod.POST;

	/** 请求地址 */
	private String url = "";

	/** 字符集 */
	private String charset = "UTF-8";

	/**
	 * 设置请求方式
	 * 
	 * @param method
	 */
	public final void setMethod(final HttpMethod method) {
		// Only GET changes how HttpRequester sends; any other value is sent as a form POST.
		this.method = method;
	}

	/**
	 * 设置请求地址
	 * 
	 * @param url
	 */
	public final void setUrl(final String url) {
		this.url = url;
	}

	@Override
	public final boolean hasUrl() {
		// An empty URL makes sendRequest throw before any connection is opened.
		if (CommonUtils.isEmpty(this.url)) {
			return false;
		}

		return true;
	}

	/**
	 * 获取连接超时的参数
	 * 
	 * @return
	 */
	public final int getConnectTimeout() {
		return this.connectTimeout;
	}

	/**
	 * 获取响应超时时间
	 * 
	 * @return
	 */
	public final int getSocketTimeout() {
		return this.socketTimeout;
	}

	/**
	 * 获取响应数据类型
	 * 
	 * @return
	 */
	public final ResponseType getResponseType() {
		return this.responseType;
	}

	/**
	 * 获取请求地址
	 * 
	 * @return
	 */
	public final String getUrl() {
		return this.url;
	}

	/**
	 * 获取请求方式
	 * 
	 * @return
	 */
	public final HttpMethod getMethod() {
		return this.method;
	}

	/**
	 * 获取字符集
	 * 
	 * @return
	 */
	public final String getCharset() {
		// HttpRequester uses this only to decode the response body; query and form parameters are
		// encoded as UTF-8 whatever this holds.
		return charset;
	}
}
