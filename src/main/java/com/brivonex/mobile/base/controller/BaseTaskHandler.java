/*
 * Base for request controllers that keeps two tables keyed by request ID: pending Request objects
 * and wait indicators, each a Dialog, a SimpleLoadingView or a plain View. init must run first to
 * supply the context and the ResponseHandler. runTask takes a stored request once and runs it on a
 * RequestThread that is given this controller and the ID. showDialogLater shows the indicator on
 * the handler's thread, and dismissDialog hides it by its type. showError puts an error into a
 * loading view with a retry target, or else shows a Toast, and handleResult is left to subclasses.
 */
package com.brivonex.mobile.base.controller;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.brivonex.mobile.base.task.RequestThread;
import com.brivonex.mobile.base.task.ResponseHandler;
import com.brivonex.mobile.image.request.Request;
import com.brivonex.mobile.net.response.ResponseHolder;
import com.brivonex.mobile.net.response.json.ErrorResult;
import com.brivonex.mobile.ui.view.SimpleLoadingView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseTaskHandler implements TaskController {

    protected Context context;

    /**
     * Both maps are keyed by the boxed int request ID. Request threads use them beside the UI
     * thread, so each is synchronized.
     */
    private Map tasks = Collections.synchronizedMap(new HashMap());

    /**
     * Values are untyped; dismissDialog and showError act only on the types they check for.
     */
    private Map dialogs = Collections.synchronizedMap(new HashMap());

    protected ResponseHandler uiHandler;

    public BaseTaskHandler() {
    }

    /**
     * Empties both tables without dismissing any indicator that is showing.
     */
    public final void clearAll() {
        tasks.clear();
        dialogs.clear();
    }

    /**
     * The first matching type wins: a Dialog is dismissed, a SimpleLoadingView hides itself if
     * idle, any other View is set to GONE, and missing IDs or other types are ignored.
     */
    public void dismissDialog(int tag) {
        Object d = this.dialogs.get(tag);
        if (d != null) {
            if (d instanceof Dialog) {
                Dialog dialog = (Dialog) d;
                dialog.dismiss();
            } else if (d instanceof SimpleLoadingView) {
                SimpleLoadingView dialog = (SimpleLoadingView) d;
                dialog.hideIfIdle();
            } else if (d instanceof View) {
                View view = (View) d;
                view.setVisibility(View.GONE);
            }
        }

    }

    public final void putDialog(int tag, Object d) {
        // Passing null normally clears the entry, but a SimpleLoadingView that reports isLoaded is
        // kept. Non-null values always replace the old entry.
        if (d == null) {
            Object old = this.dialogs.get(tag);
            if (old != null && old instanceof SimpleLoadingView) {
                SimpleLoadingView dialog = (SimpleLoadingView) old;
                if(dialog.isLoaded()) {
                    return;// 不置空
                }
            }
        }
        this.dialogs.put(tag, d);
    }

    public final void init(Context context, ResponseHandler uiHandler) {
        this.context = context;
        this.uiHandler = uiHandler;
    }

    public final void putTask(Request task, int tag) {
        // A second put for the same ID replaces the earlier request.
        tasks.put(tag, task);
    }

    public void showError(ResponseHolder holder, ErrorResult error, int tag) {
        // Does nothing when there is no error or when init has not supplied a context.
        if (error != null && context != null) {
            Object d = dialogs.get(tag);
            if (d != null && d instanceof SimpleLoadingView) {
                SimpleLoadingView dialog = (SimpleLoadingView) d;
                dialog.setLoadedMessage(error.getMessage());
                // The loading view is given this controller and the ID as its retry target.
                dialog.setRetryCallback(this, tag);
            } else {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    public void runTask(int tag) {
        Request task = (Request) tasks.get(tag);
        if (task != null) {
            // The slot is set to null before the thread starts. A second runTask for the same ID
            // then does nothing, and getTask returns null, until putTask stores a request again.
            tasks.put(tag, null);
            // The thread receives uiHandler, which is null before init.
            new RequestThread(task, uiHandler, this, tag).start();
        }
    }

    /**
     * 通过uiHandler显示对应提示窗（请求开始时），结果到达后由dismissDialog关闭
     *
     * @param tag 对应窗口
     */
    public final void showDialogLater(int tag) {
        Object d = dialogs.get(tag);
        // Before init there is no handler, so nothing happens. Otherwise the window is shown later
        // on the handler's thread.
        if (d != null && uiHandler != null) {
            uiHandler.post(new DialogShower(this, d));
        }
    }

    public final Request getTask(int tag) {
        return (Request) tasks.get(tag);
    }

}
