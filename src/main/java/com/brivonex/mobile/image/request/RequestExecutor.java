package com.brivonex.mobile.image.request;

import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.net.constant.TaskState;
import com.brivonex.mobile.image.request.http.HttpRequestConfig;
import com.brivonex.mobile.net.response.ResponseHolder;

import java.io.IOException;

/**
 * 请求执行父类
 * 
 */
public abstract class RequestExecutor {

	/**
	 * 执行请求，请不要覆写该方法
	 * 
	 * @param requestParams
	 *            请求对象
	 * @return 响应对象
	 */
	public final ResponseHolder execute(final Request requestParams) {
		// Exceptions thrown by doRequest or onResponse never leave this method. They go to
		// onError, and the holder is returned either way.
		ResponseHolder response = new ResponseHolder();
		try {
			// =====================================
			// 请注意：通过下面这个方法和Request接口，请求能够具备用户认证能力
			if (requestParams != null && requestParams.isValid()) {
				// Only HttpRequestConfig gets session and client parameters. addParam replaces
				// existing values, so caller-set sid, uid, v and the others are overwritten here.
				// An invalid request is not executed: it fails through onError.
				if (requestParams instanceof HttpRequestConfig) {
					((HttpRequestConfig) requestParams).addParam("sid",
							CacheManager.getUserInfo().getSessionId());
					((HttpRequestConfig) requestParams).addParam("uid",
							CacheManager.getUserInfo().getUserId());
					((HttpRequestConfig) requestParams).addParam("v", "1.1");
					((HttpRequestConfig) requestParams).addParam("source", "A");
					((HttpRequestConfig) requestParams).addParam("ct",
							"android");
					((HttpRequestConfig) requestParams).addParam("channel",
							CacheManager.getChannel());
				}
				// 在该处针对具体的请求类型，进行不同的处理
			} else if (requestParams != null) {
				throw new RuntimeException("请求已失效！");
			}
			// =====================================
			requestParams.setState(TaskState.REQUESTING);
			Object data = doRequest(requestParams);
			response.setData(data);
			// Finished is set before onResponse, so a subclass may still attach an error to a
			// finished response.
			response.setFinished(true);
			onResponse(data, requestParams, response);
			// FINISH is set only after onResponse returns. On an exception the state stays
			// REQUESTING.
			requestParams.setState(TaskState.FINISH);
		} catch (Exception e) {
			this.onError(e, response);
		}

		return response;
	}

	/**
	 * 执行请求响应后，对结果进行分析，并进行必要的处理
	 * 
	 * @param data
	 *            响应数据
	 * @param requestParams
	 *            请求对象
	 * @param response
	 *            响应结果
	 */
	public abstract void onResponse(final Object data,
			final Request requestParams, final ResponseHolder response);

	/**
	 * 请求错误调用
	 * 
	 * @param e
	 *            错误信息
	 * @param response
	 *            响应结果
	 */
	public abstract void onError(final Exception e,
			final ResponseHolder response);

	/**
	 * 执行请求操作：例如可以是HTTP请求、FTP请求等
	 * 
	 * @param requestParams
	 *            请求对象
	 * @return 响应对象
	 * @throws IOException
	 *             IO异常
	 */
	public abstract Object doRequest(final Request requestParams)
			throws IOException;
}
