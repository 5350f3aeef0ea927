/*
 * Click handler that asks the question index activity to open its answer editor.
 */
package com.brivonex.mobile.activity.question;

import android.view.View;

final class OpenAnswerEditorClickListener implements View.OnClickListener {
	final QuestionIndexActivity activity;

	OpenAnswerEditorClickListener(QuestionIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.openAnswerEditor();
	}
}
