/*
 * Auth failure codes. Each constant's value is its numeric code, for example ERROR_AUTH_EXPIRED is
 * 1002.
 */
package com.brivonex.mobile.net.response.json;

/**
 * 服务器返回的认证错误码("ret":"fail"时的"error")
 * 
 */
public enum ErrorCode {
	ERROR_NO_REGED1(1001),
	ERROR_AUTH_EXPIRED(1002),
	ERROR_AUTH_SYS_FAILED(1003);
	public final int value;
	private ErrorCode(final int value) {
		this.value = value;
	}
}
