/*
 * Handler behind BaseActivity. It is built with a context for ResponseHandler and keeps the
 * activity that gets each message after ResponseHandler's own handling.
 */
package com.brivonex.mobile.base.activity;

import android.content.Context;
import android.os.Message;

import com.brivonex.mobile.base.task.ResponseHandler;

/**
 * 界面的Handler: 请求结果先交给ResponseHandler分发给控制器, 之后每条消息都交给界面的appendHandleMessage
 * 
 */
final class ActivityHandler extends ResponseHandler {

	final BaseActivity activity;

	ActivityHandler(Context context, BaseActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Removing this call would stop request results from reaching controllers.
		super.handleMessage(msg);
		activity.appendHandleMessage(msg);
	}
}
