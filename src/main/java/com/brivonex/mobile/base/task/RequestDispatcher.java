/*
 * Starts each Request on a new RequestThread, and every thread shares the ResponseHandler given at
 * construction, so every result comes back through that one handler tagged with the thread's
 * request id.
 */
package com.brivonex.mobile.base.task;

import com.brivonex.mobile.base.controller.TaskController;
import com.brivonex.mobile.image.request.Request;
import com.brivonex.mobile.ui.view.ImageUtils;

public final class RequestDispatcher {
	private ResponseHandler handler = null;

	public RequestDispatcher(final ResponseHandler handler) {
		super();
		this.handler = handler;
	}

	public final void dispatch(final Request request,
			final TaskController controller) {
		new RequestThread(request, handler, controller, 0).start();
	}

	public final void dispatchWithId(final Request request,
			final TaskController controller, final int requestId) {
		new RequestThread(request, handler, controller, requestId).start();
	}

	public final void dispatchWithProgressDialog(final Request request,
			final TaskController controller) {
		if (controller != null) {
			// The dialog is stored under the same id the thread receives, so the handler's message
			// for that id dismisses it.
			controller.putDialog(76611,
					ImageUtils.createProgressDialog(handler.getContext()));
		}
		new RequestThread(request, handler, controller,
				76611).start();
	}

}
