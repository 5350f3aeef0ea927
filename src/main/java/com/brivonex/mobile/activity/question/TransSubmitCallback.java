/*
 * Shows the outcome of a question transfer submission: a success message from resources when the
 * response has no errorMessage, otherwise the server's message.
 */
package com.brivonex.mobile.activity.question;

import com.brivonex.mobile.R;
import com.brivonex.mobile.base.controller.BaseTaskHandler;
import com.brivonex.mobile.net.response.ResponseHolder;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;

final class TransSubmitCallback extends BaseTaskHandler {
	final QuestionTransActivity activity;

	TransSubmitCallback(QuestionTransActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleResult(ResponseHolder responseHolder, int taskId) {
		// taskId is not checked, so every task sent to this handler is treated as a transfer
		// result.
		ResultMap rm = responseHolder.getData();
		String errorMsg = rm.getString("errorMessage");
		if (CommonUtils.isEmpty(errorMsg)) {
			activity.showMessageAlert(R.string.lable_question_trans_sucess);
		} else {
			activity.showMessageAlert(errorMsg);
		}
	}
}
