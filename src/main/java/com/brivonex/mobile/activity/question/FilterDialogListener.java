/*
 * Applies the filter chosen in a dialog list: each of the first three items reloads answers for
 * one identity group under its own request code and updates the filter button label.
 */
package com.brivonex.mobile.activity.question;

import android.content.DialogInterface;

import com.brivonex.mobile.R;
import com.brivonex.mobile.location.UserIdentity;

final class FilterDialogListener implements DialogInterface.OnClickListener {
	final QuestionIndexActivity activity;

	FilterDialogListener(QuestionIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String[] filter = activity.getResources().getStringArray(
				R.array.question_index_filters);
		// Mapping: 0 to ALL with 1234, 1 to FAMOUS with 1237, 2 to FRIEND with 1235; any other
		// index does nothing. The load starts before the label changes, and the filter array must
		// hold at least three entries.
		if (which == 0) {
			activity.loadAnswersOfType(UserIdentity.ALL, 1234);
			activity.filterButton.setText(filter[which]);
		} else if (which == 1) {
			activity.loadAnswersOfType(UserIdentity.FAMOUS, 1237);
			activity.filterButton.setText(filter[which]);
		} else if (which == 2) {
			activity.loadAnswersOfType(UserIdentity.FRIEND, 1235);
			activity.filterButton.setText(filter[which]);
		}
	}
}
