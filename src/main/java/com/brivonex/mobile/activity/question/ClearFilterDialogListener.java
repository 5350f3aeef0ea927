/*
 * Dialog button handler that clears the answer filter: it resets the filter button label and
 * reloads all answers, whichever button was pressed.
 */
package com.brivonex.mobile.activity.question;

import android.content.DialogInterface;

import com.brivonex.mobile.R;
import com.brivonex.mobile.location.UserIdentity;

final class ClearFilterDialogListener implements
		DialogInterface.OnClickListener {
	final QuestionIndexActivity activity;

	ClearFilterDialogListener(QuestionIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Index 0 of the filter array and request code 1234 are the same pair FilterDialogListener
		// uses for "which == 0", so both paths leave the screen in one state.
		String[] filter = activity.getResources().getStringArray(
				R.array.question_index_filters);
		activity.filterButton.setText(filter[0]);
		activity.loadAnswersOfType(UserIdentity.ALL, 1234);

	}
}
