/*
 * Sends HttpRequestConfig requests and turns their replies into ResponseHolder contents for
 * RequestExecutor.execute. When any parameter is a File, doRequest sends through
 * HttpUtils.postWithFiles; otherwise it sends a GET with a query string or a UTF-8 form POST over
 * a new DefaultHttpClient per call. onResponse then parses the body as JSON into a ResultMap or
 * hands back the stream for file downloads. parseJson maps a server "fail" reply to an error or an
 * authentication notice. Every method casts the Request to HttpRequestConfig; any other type
 * throws ClassCastException, which execute routes to onError.
 */
package com.brivonex.mobile.image.request.http;

import android.content.Context;
import android.os.Message;

import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.base.activity.BaseActivity;
import com.brivonex.mobile.net.constant.HttpMethod;
import com.brivonex.mobile.net.constant.ResponseType;
import com.brivonex.mobile.image.request.Request;
import com.brivonex.mobile.image.request.RequestExecutor;
import com.brivonex.mobile.net.response.ResponseHolder;
import com.brivonex.mobile.net.response.json.ErrorCode;
import com.brivonex.mobile.net.response.json.ErrorResult;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.polling.HttpUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONObject;

/**
 * http请求类
 * 
 */
public final class HttpRequester extends RequestExecutor {

	/** 期望的HTTP状态码 */
	private static int expectedStatus = HttpStatus.SC_OK;

	/**
	 * 开始Http请求，请注意不要在主线程中调用此方法！
	 * 
	 * @param requestParams
	 *            请求对象
	 * @return 请求的最终响应
	 * @throws IOException
	 *             IO异常
	 */
	private static HttpResponse sendRequest(final Request requestParams)
			throws IOException {
		HttpRequestConfig httpRequestParams = (HttpRequestConfig) requestParams;
		HttpResponse httpResponse = null;
		try {
			if (!httpRequestParams.hasUrl()) {
				throw new RuntimeException("未设置请求地址！");
			}

			// A new client is made per call, and both timeouts from the config are applied before
			// the request is built.
			HttpClient client = new DefaultHttpClient();

			client.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT,
					httpRequestParams.getConnectTimeout());
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					httpRequestParams.getSocketTimeout());

			HttpRequestBase httpRequest = null;
			if (httpRequestParams.getMethod() == HttpMethod.GET) {
				httpRequest = new HttpGet(buildGetUrl(httpRequestParams));
			} else {
				httpRequest = buildPostRequest(httpRequestParams);
			}
			httpResponse = client.execute(httpRequest);

			// 当请求失败的时候，返回了不正确的网络状态编码
			if (httpResponse.getStatusLine().getStatusCode() != expectedStatus) {
				// Any status other than 200, including other 2xx codes, fails the request; the
				// exception reaches execute, which reports it through onError.
				throw new RuntimeException("NET_CONECTION_ERROR");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return httpResponse;
	}

	private static HttpPost buildPostRequest(
			HttpRequestConfig httpRequestParams)
			throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost(httpRequestParams.getUrl());
		// Parameters go in name-list order, and null values are sent as empty strings.
		List<NameValuePair> values = new ArrayList<NameValuePair>(
				httpRequestParams.getParamNames().size());
		if (httpRequestParams.hasParams()) {
			for (int i = 0, size = httpRequestParams.getParamNames().size(); i < size; i++) {
				String name = (String) httpRequestParams.getParamNames().get(i);
				Object value = httpRequestParams.getParams().get(name);
				NameValuePair pair = new BasicNameValuePair(name,
						null == value ? "" : value.toString());
				values.add(pair);
			}
		}

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw e;
		}

		return httpPost;
	}

	/**
	 * 根据请求对象构建访问地址
	 * 
	 * @param requestParams
	 *            请求对象
	 * @return 最终访问地址
	 */
	private static String buildGetUrl(final HttpRequestConfig requestParams) {
		StringBuffer paramsStr = new StringBuffer();
		if (requestParams.hasParams()) {
			for (int i = 0, size = requestParams.getParamNames().size(); i < size; i++) {
				String name = (String) requestParams.getParamNames().get(i);
				Object value = requestParams.getParams().get(name);

				try {
					paramsStr.append((i != 0 ? "&" : "")
							+ name
							+ "="
							+ URLEncoder.encode(
									null == value ? "" : value.toString(),
									"UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		String url = requestParams.getUrl();

		String query = paramsStr.toString();
		String fullUrl = url.trim();
		if (!CommonUtils.isEmpty(query)) {
			if (fullUrl.indexOf("?") < 0) {
				fullUrl += "?";
			} else {
				fullUrl += "&";
			}
		}

		fullUrl += query;

		return fullUrl;
	}

	/**
	 * 分析时候发生错误
	 * 
	 * @param e
	 *            错误信息
	 * @param response
	 *            相应结果
	 */
	@Override
	public final void onError(final Exception e,
			final ResponseHolder response) {
		// When an exception is given, every failure, whatever its cause, is reported as the same
		// 404 network-unavailable ErrorResult, and the response is marked unfinished.
		response.setFinished(false);
		if (null != e) {
			ErrorResult result = new ErrorResult(404, "您的网络好像不可用哟！");
			response.setError(result);
		}
	}

	/**
	 * 开始分析返回结果
	 * 
	 * @param data
	 *            http请求返回结果
	 * @param requestParams
	 *            请求对象
	 * @param response
	 *            响应结果
	 */
	@Override
	public final void onResponse(final Object data,
			final Request requestParams, final ResponseHolder response) {
		// With no data, the response keeps the null data that execute stored.
		if (data == null) {
			return;
		}

		HttpRequestConfig httpRequestParams = (HttpRequestConfig) requestParams;

		HttpEntity entity = null;
		InputStream is = null;
		// The body stream comes from an HttpResponse entity, a raw stream, or a String's bytes in
		// the platform default charset. Any other type leaves the response data as execute stored
		// it.
		if (data instanceof HttpResponse) {
			entity = ((HttpResponse) data).getEntity();
			try {
				is = entity.getContent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (data instanceof InputStream) {
			is = (InputStream) data;
		} else if (data instanceof String) {
			is = new ByteArrayInputStream(((String) data).getBytes());
		}

		if (is != null) {
			try {
				Object result = null;
				// The parsed map replaces the raw HttpResponse that execute stored. For FILE the
				// open stream is handed back unclosed, while the JSON path closes it in parseJson.
				// Any other response type stores null.
				if (httpRequestParams.getResponseType() == ResponseType.JSON) {
					result = parseJson(response, httpRequestParams, is);
				} else if (httpRequestParams.getResponseType() == ResponseType.FILE) {
					// 文件类型直接返回输入流
					result = is;
				}
				response.setData(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取Json结果
	 * 
	 * @param response
	 *            完整结果
	 * @param httpRequestParams
	 *            请求配置对象
	 * @param is
	 *            响应体中的输入流
	 * @return 返回JSON对象
	 */
	private static ResultMap parseJson(final ResponseHolder response,
			final HttpRequestConfig httpRequestParams, final InputStream is) {
		// If reading or parsing fails, the empty map is returned. The raw text stays in the
		// message if it was read. An empty body is an empty answer; any other failure is the
		// response's error, as in onError.
		ResultMap map = new ResultMap();
		String string = null;
		try {
			string = CommonUtils.readString(is, httpRequestParams.getCharset());

			response.setMessage(string);

			JSONObject jsonObject = new JSONObject(string);
			map = CommonUtils.toResultMap(jsonObject);

			if (map != null) {
				// A reply with ret "fail" is read for its error code; other replies leave the
				// response without an error.
				if (map.equalsString("ret", "fail")) {
					int errorCode = map.getInt("error");
					// Authentication failures set no error on the response. Instead, when the
					// context is a BaseActivity and the cached user is logged in, the activity
					// receives a message carrying the code in arg1.
					if (ErrorCode.ERROR_NO_REGED1.value == errorCode
							|| ErrorCode.ERROR_AUTH_EXPIRED.value == errorCode
							|| ErrorCode.ERROR_AUTH_SYS_FAILED.value == errorCode) {
						Context context = httpRequestParams.getContext();
						if (context != null
								&& CacheManager.getUserInfo().isLoggedIn()
								&& context instanceof BaseActivity) {
							// 通知界面认证已失效
							Message message = new Message();
							message.arg1 = errorCode;
							message.what = 98741;
							((BaseActivity) context).sendMessage(message);
						}
					} else {
						// Other codes become an ErrorResult whose text names the code; for
						// example, error 7 gives "errorCode:7".
						ErrorResult errorResult = new ErrorResult(errorCode,
								"errorCode:" + errorCode);
						response.setError(errorResult);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (!"".equals(string)) {
				response.setFinished(false);
				response.setError(new ErrorResult(404, "您的网络好像不可用哟！"));
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return map;
	}

	/**
	 * 执行网络请求
	 * 
	 * @param requestParams
	 *            请求对象
	 * @return 返回的结果对象或者直接是输入流
	 * @throws IOException
	 *             IO异常
	 */
	@Override
	public final Object doRequest(final Request requestParams)
			throws IOException {
		Object result = null;

		HttpRequestConfig httpRequestParams = (HttpRequestConfig) requestParams;
		// A File among the parameters sends a UTF-8 post through HttpUtils.postWithFiles with the
		// config's URL and timeouts, and whatever it returns is passed on to onResponse.
		if (httpRequestParams != null && httpRequestParams.hasFileParams()) {
			String url = httpRequestParams.getUrl();
			int connectTimeout = httpRequestParams.getConnectTimeout();
			int socketTimeout = httpRequestParams.getSocketTimeout();

			result = HttpUtils.postWithFiles(url, httpRequestParams.getParams(),
					"UTF-8", connectTimeout, socketTimeout);
		} else {
			// Otherwise the HttpResponse is returned still unread, so onResponse can consume its
			// entity.
			result = sendRequest(requestParams);
		}

		return result;
	}

}
