/*
 * Routes task results and dialog dismissals for the question index screen by numeric task id. Ids
 * 1234 to 1237 replace the answer list for a filter, 2241 passes another page on to showAnswers,
 * and 0 binds the question. 1238 hides the talent list and chains a request whose result returns
 * as 1242, which refills the talent users. Other ids update the agree and thank buttons, show the
 * best answer, or finish an answer submission. Paging state lives in the activity's hasMoreAnswers
 * and nextAnswerId.
 */
package com.brivonex.mobile.activity.question;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.brivonex.mobile.R;
import com.brivonex.mobile.base.controller.BaseTaskHandler;
import com.brivonex.mobile.base.task.RequestDispatcher;
import com.brivonex.mobile.location.ActionType;
import com.brivonex.mobile.location.RequestFactory;
import com.brivonex.mobile.location.UserIdentity;
import com.brivonex.mobile.image.request.http.HttpRequestConfig;
import com.brivonex.mobile.net.response.ResponseHolder;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;

import java.util.List;

final class QuestionIndexCallback extends BaseTaskHandler {
	final QuestionIndexActivity activity;

	QuestionIndexCallback(QuestionIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void dismissDialog(int flag) {
		super.dismissDialog(flag);
		// Every handled flag first updates the refresh controller's state; 0 also clears its
		// stored dialog, and the filter loads store loadingDialog under their own flag.
		if (flag == 2241) {
			activity.refreshController.refreshState();
		} else if (flag == 0) {
			activity.refreshController.refreshState();
			activity.requestListener.putDialog(0, null);
		} else if (flag == 1234 || flag == 1235 || flag == 1237
				|| flag == 1236) {
			activity.refreshController.refreshState();
			activity.requestListener.putDialog(flag, activity.loadingDialog);
		}
	}

	@Override
	public final void handleResult(ResponseHolder responseHolder, int taskId) {
		if (taskId == 0) {
			activity.bindQuestion(responseHolder);
		} else if (taskId == 1234 || taskId == 1235 || taskId == 1237
				|| taskId == 1236) {
			ResultMap resultMap = responseHolder.getData();
			// Clearing before adding makes a filter change replace the list; a null or empty
			// snsAnswers leaves it empty.
			activity.answers.clear();
			List<ResultMap> items = (List<ResultMap>) resultMap
					.get("snsAnswers");
			if (!CommonUtils.isEmpty(items)) {
				activity.answers.addAll(items);
			}
			activity.refreshAnswers();
			activity.showTelents();

			activity.hasMoreAnswers = false;
			// A page of exactly 15 answers is taken to mean more may exist, and the last row's
			// answererId becomes the cursor; 14 or fewer sets hasMoreAnswers false.
			if (activity.answers.size() == 15) {
				activity.nextAnswerId = ((ResultMap) activity.answers
						.get(activity.answers.size() - 1))
						.getString("answererId");
				activity.hasMoreAnswers = true;
			}
		} else if (taskId == 1238) {
			// The talent list is hidden and a read-answers request for this questionId is sent
			// with id 1242, whose result is handled below.
			activity.telentsList.setVisibility(View.INVISIBLE);
			RequestDispatcher helper = activity.helper;
			String qid = activity.questionId;
			HttpRequestConfig request = RequestFactory
					.createActionRequest(ActionType.ACTION_READ_QUESTION_ANSWERS);
			request.addParam("questionId", qid);
			helper.dispatchWithId(request, activity.requestListener, 1242);
		} else if (taskId == 1239) {
			if (activity.agreeButton != null) {
				// The label shows agreedCount + 1, so 4 becomes "(5)". The listener is then
				// removed to block repeat presses.
				activity.agreeButton
						.setText(activity.getString(R.string.system_btn_agreeed)
								+ "(" + (activity.agreedCount + 1) + ")");
				activity.agreeButton.setCompoundDrawablesWithIntrinsicBounds(
						activity.getResources().getDrawable(
								R.drawable.answer_agree), null, null, null);
				activity.agreeButton.setOnClickListener(null);
			}
		} else if (taskId == 1240) {
			// The thank button shows its done label and icon, and its listener is removed so it
			// cannot be pressed again.
			if (activity.thankButton != null) {
				activity.thankButton
						.setText(activity.getString(R.string.system_btn_thanked));
				activity.thankButton.setCompoundDrawablesWithIntrinsicBounds(
						activity.getResources()
								.getDrawable(R.drawable.answer_thank), null,
						null, null);
				activity.thankButton.setOnClickListener(null);
			}
		} else if (taskId == 1241) {
			activity.showBestAnswer();
		} else if (taskId == 1242) {
			ResultMap resultMap = responseHolder.getData();
			// The talent users are replaced, not appended; a missing "persons" list leaves them
			// empty.
			activity.telentUsers.clear();
			List<ResultMap> list = (List<ResultMap>) resultMap.get("persons");
			if (!CommonUtils.isEmpty(list)) {
				activity.telentUsers.addAll(list);
			}
			activity.showTelents();
		} else if (taskId == 2241) {
			// hasMoreAnswers is reset first, so only a full page of 15 turns it back on.
			activity.hasMoreAnswers = false;
			ResultMap resultMap = responseHolder.getData();
			List<ResultMap> items = (List<ResultMap>) resultMap
					.get("snsAnswers");
			if (!CommonUtils.isEmpty(items) && items.size() == 15) {
				activity.nextAnswerId = items.get(items.size() - 1)
						.getString("answererId");
				activity.hasMoreAnswers = true;
			}
			/* bind answers */
			activity.showAnswers(items);
		} else if (taskId == 2242) {
			try {
				ResultMap rm = responseHolder.getData();
				String errorMsg = rm.getString("errorMessage");
				// An empty errorMessage means the answer was saved; otherwise the server text is
				// shown and the input keeps its text.
				if (CommonUtils.isEmpty(errorMsg)) {
					activity.answerInput.setText("");
					activity.onAnswerSubmitted();
					MobclickAgent.onEvent(activity, "answer_submit");
					// The view scrolls back to the top before the full list reloads.
					activity.scrollView.smoothScrollTo(0, 0);
					// change to load all answers
					String[] filter = activity.getResources().getStringArray(
							R.array.question_index_filters);
					// On success, the label resets to the first filter and all answers reload as
					// 1234. Any exception in this branch is printed.
					activity.filterButton.setText(filter[0]);
					activity.loadAnswersOfType(UserIdentity.ALL, 1234);
				} else {
					activity.showMessageAlert(errorMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
