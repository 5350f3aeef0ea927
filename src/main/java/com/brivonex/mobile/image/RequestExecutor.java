/*
 * Sends each request to a new executor made for that call, SqlQueryTask or HttpRequester, and
 * returns that executor's ResponseHolder.
 */
package com.brivonex.mobile.image;

import com.brivonex.mobile.image.request.Request;
import com.brivonex.mobile.image.request.http.HttpRequester;
import com.brivonex.mobile.net.response.ResponseHolder;
import com.brivonex.mobile.sql.SqlQueryTask;
import com.brivonex.mobile.sql.SqlRequest;

/**
 * 按请求类型选择执行者: SqlRequest交给SqlQueryTask, 其余交给HttpRequester
 * 
 */
public final class RequestExecutor {

	public static ResponseHolder execute(final Request request) {
		// instanceof is false for null, so a null request goes to HttpRequester.
		if (request instanceof SqlRequest) {
			return new SqlQueryTask().execute(request);
		}
		return new HttpRequester().execute(request);
	}
}
