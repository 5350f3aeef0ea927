/*
 * Handles UserAsksActivity's responses: key 12345 marks the pending answer as thanked, and every
 * other key delivers a page of questions to the list controller.
 */
package com.brivonex.mobile.activity.user;

import com.brivonex.mobile.base.controller.BaseTaskHandler;
import com.brivonex.mobile.net.response.ResponseHolder;

final class UserAsksResponseCallback extends BaseTaskHandler {
    final UserAsksActivity activity;
    UserAsksResponseCallback(UserAsksActivity activity) { this.activity = activity; }
    @Override
    public final void dismissDialog(int key) {
        super.dismissDialog(key);
        // The list's loading ends after any page request's dialog is dismissed.
        if (1236 == key
        		|| 1235 == key) {
            activity.asksPresenter.finishLoading();
        }

        // Unregisters the 1235 loader after the first dismiss of any key, so only the first page
        // load can show it.
        this.activity.responseCallback.putDialog(1235, null);
    }
    @Override
    public final void handleResult(ResponseHolder response, int key) {
        if (12345 == key) {
            activity.asksPresenter.markAnswerThanked(activity.pendingPosition, activity.pendingIndex);
        } else {
    		activity.asksPresenter.onQuestionsLoaded(response);
		}
    }
}
