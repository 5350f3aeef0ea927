/*
 * Error outcome stored as a ResultMap, with the code under ERROR_CODE and the text under
 * ERROR_MESSAGE.
 */
package com.brivonex.mobile.net.response.json;

/**
 * 错误结果对象，包装请求错误
 *
 */
public final class ErrorResult extends ResultMap {

	public ErrorResult(int code, String error) {
		super();
		super.put("ERROR_CODE", code);
		super.put("ERROR_MESSAGE", error);
	}

	public final int getCode() {
		// Parsed back from the stored value's text by getInt, so a code of 500 reads back as 500.
		return this.getInt("ERROR_CODE");
	}

	public final String getMessage() {
		return this.getString("ERROR_MESSAGE");
	}

	@Override
	public final String toString() {
		return super.toString();
	}

}
