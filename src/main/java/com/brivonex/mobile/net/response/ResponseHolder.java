/*
 * Holds one request's outcome: business data, an optional message, a finished flag and an optional
 * ErrorResult. hasError depends only on whether an ErrorResult was set, not on the finished flag
 * or the message.
 */
package com.brivonex.mobile.net.response;

import com.brivonex.mobile.net.response.json.ErrorResult;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;

/**
 * 响应结果包装
 *
 */
public final class ResponseHolder {

	/* 业务数据对象 */
	private Object data = null;

	/* 错误消息 */
	private String message;

	/* 是否完成 */
	private boolean finished = false;

	/* 错误对象 */
	private ErrorResult error = null;

	/**
	 * Casts on read, so stored data that is not a ResultMap throws ClassCastException here, while
	 * null returns null.
	 */
	public final ResultMap getData() {
		return (ResultMap) data;
	}

	public final void setData(Object data) {
		this.data = data;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final void setError(ErrorResult error) {
		this.error = error;
	}

	public final void setFinished(boolean finished) {
		this.finished = finished;
	}

	public final String getMessage() {
		// Returns an empty string in place of a message that CommonUtils.isEmpty reports as empty.
		return CommonUtils.isEmpty(message) ? "" : message;
	}

	public final boolean isFinished() {
		return finished;
	}

	public final boolean hasError() {
		return this.error != null;
	}

	public final ErrorResult getError() {
		return this.error;
	}

}
