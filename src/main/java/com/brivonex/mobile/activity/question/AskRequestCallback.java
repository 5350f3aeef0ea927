/*
 * Handles task results for the follow-up question screen. A SUBMIT result either clears the
 * editor, reloads the data and counts the submission, or shows the server's error message. Every
 * other task id binds the response as the question. dismissDialog also clears the activity's
 * stored dialog for flag 0.
 */
package com.brivonex.mobile.activity.question;

import com.brivonex.mobile.base.controller.BaseTaskHandler;
import com.brivonex.mobile.net.response.ResponseHolder;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;

final class AskRequestCallback extends BaseTaskHandler {
	final QuestionApendAskActivity activity;

	AskRequestCallback(QuestionApendAskActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void dismissDialog(int flag) {
		super.dismissDialog(flag);
		// For flag 0 the activity's loader callback gets a null dialog for that slot, so it no
		// longer holds the one just dismissed.
		if (flag == 0) {
			activity.loaderCallback.putDialog(0, null);
		}
	}

	@Override
	public final void handleResult(ResponseHolder resp, int taskId) {
		// Every task id other than SUBMIT is handled as the question load.
		if (QuestionApendAskActivity.SUBMIT == taskId) {
			try {
				ResultMap rm = resp.getData();
				String errorMsg = rm.getString("errorMessage");
				// An empty errorMessage means success; submitCount goes up only after loadData has
				// been started, and a failure leaves the editor text in place.
				if (CommonUtils.isEmpty(errorMsg)) {
					activity.answerEdit.setText("");
					activity.loadData();
					activity.submitCount++;
				} else {
					activity.showMessageAlert(errorMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			activity.bindQuestion(resp);
		}
	}
}
