/*
 * Completes a feedback submission from SuggestFeedBackActivity by showing a short success toast
 * and closing the feedback screen.
 */
package com.brivonex.mobile.activity.user;

import android.widget.Toast;

import com.brivonex.mobile.R;
import com.brivonex.mobile.base.controller.BaseTaskHandler;
import com.brivonex.mobile.net.response.ResponseHolder;

final class FeedbackResponseCallback extends BaseTaskHandler {
    final SuggestFeedBackActivity activity;
    FeedbackResponseCallback(SuggestFeedBackActivity activity) {
    	this.activity = activity;
    }

    @Override
    public final void handleResult(ResponseHolder response, int key) {
        // The key is not checked, so any result delivered to this handler toasts and finishes the
        // activity.
        Toast.makeText(activity, this.activity.getString(R.string.lable_feedback_success), Toast.LENGTH_SHORT).show();
        activity.finish();
    }

}
