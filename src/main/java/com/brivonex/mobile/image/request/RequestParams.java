/*
 * Base request object holding a context, a TaskState, pending and valid flags, and parameters kept
 * as a map plus a list of names in first-insertion order. RequestExecutor.execute rejects it once
 * invalidate has run and sets its state around the call. HttpRequester iterates the name list to
 * build query strings and form bodies.
 */
package com.brivonex.mobile.image.request;

import android.content.Context;

import com.brivonex.mobile.net.constant.TaskState;
import com.brivonex.mobile.net.response.json.ResultMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RequestParams extends ResultMap implements Request {

	/** 上下文对象 */
	protected Context context;

	/** 是否在进行中 */
	protected boolean inProgress = false;

	/** 是否还被挂起 */
	protected boolean pending = true;

	/** 请求状态 */
	protected TaskState requestState = TaskState.NONE;

	/** 请求参数 */
	protected Map params = new HashMap();

	/** 请求参数名称列表（便于通过一个循环获取所有参数元素） */
	protected List paramNames = new ArrayList();

	/** 是否有效 */
	private boolean valid = true;

	public final void addParam(final String key, final Object value) {
		// Names are recorded once, so a repeated key replaces its value but keeps its first
		// position: adding a=1, b=2, a=3 gives names [a, b] and a=3.
		if (!paramNames.contains(key)) {
			paramNames.add(key);
		}

		params.put(key, value);
	}

	@Override
	public final boolean isInProgress() {
		return inProgress;
	}

	@Override
	public final TaskState getState() {
		return requestState;
	}

	@Override
	public final boolean isPending() {
		return pending;
	}

	@Override
	public final void clearPending() {
		this.pending = false;
	}

	public final boolean hasFileParams() {
		if (null == params || params.size() <= 0) {
			return false;
		}

		for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
			Object value = entry.getValue();
			// A File value anywhere makes HttpRequester send the parameters through
			// HttpUtils.postWithFiles instead of its own GET or form POST.
			if (value instanceof File) {
				return true;
			}
		}

		return false;
	}

	public final boolean hasParams() {
		return null != params && params.size() > 0;
	}

	/**
	 * 获取请求参数列表
	 * 
	 * @return
	 */
	public final Map getParams() {
		// The live map is returned. Add entries through addParam so paramNames stays in step,
		// since senders iterate the names list.
		return this.params;
	}

	/**
	 * 获取参数名称
	 * 
	 * @return
	 */
	public final List getParamNames() {
		return this.paramNames;
	}

	@Override
	public final boolean isValid() {
		return valid;
	}

	/**
	 * 使该对象失效
	 */
	public final void invalidate() {
		this.valid = false;
	}

	@Override
	public final void setContext(final Context context) {
		this.context = context;
	}

	public final Context getContext() {
		return context;
	}

	public boolean hasUrl() {
		return false;
	}

	@Override
	public final void setState(final TaskState state) {
		this.requestState = state;
	}

	@Override
	public void reset() {
		// Only the context and the parameters are cleared; state, pending and valid flags keep
		// their values.
		try {
			context = null;

			params.clear();
			paramNames.clear();
		} catch (Exception e) {
			// nothing to do
		}
	}
}
