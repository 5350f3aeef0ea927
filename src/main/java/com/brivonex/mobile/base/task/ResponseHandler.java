/*
 * Carries results from worker threads back to the thread this Handler was created on, where each
 * message's what is the request id and obj the ResponseHolder. handleMessage acts only once
 * setController has supplied a controller, and it looks up the task that RequestThread stored
 * under the id.
 */
package com.brivonex.mobile.base.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brivonex.mobile.base.controller.TaskController;
import com.brivonex.mobile.image.request.Request;
import com.brivonex.mobile.net.response.ResponseHolder;

public class ResponseHandler extends Handler {

	private Context context;
	private TaskController controller = null;

	public ResponseHandler(Context context) {
		super();
		this.context = context;
	}

	public final Context getContext() {
		return context;
	}

	public final void setController(TaskController controller) {
		this.controller = controller;
		if (this.controller != null) {
			this.controller.init(context, this);
		}
	}

	public final void send(Object data, int requestId) {
		Message message = new Message();
		message.obj = data;
		message.what = requestId;
		sendMessage(message);
	}

	public final void stop() {
		if (controller != null) {
			controller.clearAll();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int requestId = msg.what;
		boolean needDismiss = false;
		try {
			Object object = msg.obj;
			if (controller != null) {
				Request request = controller.getTask(requestId);
				if (request != null) {
					// A stored task under the id means its dialog is dismissed in finally, even
					// when handling throws or the task is not pending.
					needDismiss = true;
				}
				if (request != null && request.isPending()) {
					if (object != null && object instanceof ResponseHolder) {
						ResponseHolder holder = (ResponseHolder) object;
						// Only a finished, error-free holder reaches handleResult, and the request
						// is reset afterwards. Any other holder goes to showError, and a null or
						// non-holder obj is ignored.
						if (holder.isFinished() && !holder.hasError()) {
							controller.handleResult(holder, requestId);
							request.reset();
						} else {
							controller.showError(holder, holder.getError(),
									requestId);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (controller != null && needDismiss) {
				controller.dismissDialog(requestId);
			}
		}
	}
}
