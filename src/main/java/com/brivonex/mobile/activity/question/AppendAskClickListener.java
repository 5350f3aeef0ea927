/*
 * Opens QuestionApendAskActivity for one answer, passing the question id, the answer id and the
 * question's big image url, and waits for its result.
 */
package com.brivonex.mobile.activity.question;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

final class AppendAskClickListener implements View.OnClickListener {
	final QuestionIndexActivity activity;
	final String answerId;
	/**
	 * The count view of this answer's row. It is handed to the activity on click.
	 */
	final TextView countText;

	AppendAskClickListener(QuestionIndexActivity activity, String answerId,
			TextView countText) {
		this.activity = activity;
		this.answerId = answerId;
		this.countText = countText;
	}

	@Override
	public final void onClick(View v) {
		// start answer page
		Intent intent = new Intent(activity,
				QuestionApendAskActivity.class);
		intent.putExtra("questionId", activity.questionId);
		intent.putExtra("answerId", answerId);
		intent.putExtra("qimage", activity.bigImageUrl);
		// Starting for a result, not plainly, gives the activity a callback when the append screen
		// closes.
		activity.startActivityForResult(intent, 44444);
		// Remembers which count view belongs to the opened answer. Request code 44444 identifies
		// this launch.
		activity.answerCountText = countText;
	}
}
