/*
 * Runs one Request on its own thread and posts the outcome to the ResponseHandler under a request
 * id. The constructor binds the controller into the handler; run then shows the dialog for the id,
 * decides whether to send, executes the request, stores it, and posts the result in finally.
 */
package com.brivonex.mobile.base.task;

import com.brivonex.mobile.base.controller.TaskController;
import com.brivonex.mobile.image.RequestExecutor;
import com.brivonex.mobile.image.request.Request;
import com.brivonex.mobile.net.response.ResponseHolder;
import com.brivonex.mobile.net.constant.TaskState;

public final class RequestThread extends Thread {
	private Request task = null;
	private Runnable postAction = null;
	private ResponseHandler handler = null;
    private TaskController controller = null;
    private int requestId = 0;

	public RequestThread(final Request task, final ResponseHandler handler, final TaskController controller, int requestId) {
		super();
		this.task = task;
		this.handler = handler;
        this.requestId = requestId;
		this.controller = controller;
		this.handler.setController(controller);
	}

	@Override
	public final void run() {
		ResponseHolder holder = null;
		boolean canSend = true;
		try {
            controller.showDialogLater(requestId);
			if (task != null) {
                // An in-progress request goes ahead only if nothing is stored under its id or the
                // stored task is FINISH; for example, a stored task in any other state sets
                // canSend false, and nothing is executed, stored or posted.
                boolean willReplace = task.isInProgress();
				final Request exists = controller.getTask(requestId);
                if (willReplace) {
                    if (exists != null) {
                        final TaskState state = exists.getState();
                        canSend = (TaskState.FINISH == state);
                    } else {
                        canSend = true;
                    }
                } else if (exists != null) {
                    // A request that is not in progress is always sent, and clearPending is first
                    // called on any earlier task stored under the same id.
                    exists.clearPending();
                }
				if (canSend) {
					task.setContext(handler.getContext());
					holder = RequestExecutor.execute(task);
				}
			} else {
				if (postAction != null) {
					postAction.run();
				}
			}
			if (canSend) {
				controller.putTask(task, requestId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This still runs after an exception, so a failure posts a message too, with a null
			// holder if execution never returned.
			if (canSend) {
				if (handler != null) {
					handler.send(holder, requestId);
				}
			}
		}
	}
}
