/*
 * Handles a two-button dialog on the question index screen: one button retries the last answer
 * load, the other returns to the home screen.
 */
package com.brivonex.mobile.activity.question;

import android.content.DialogInterface;
import android.content.Intent;

import com.brivonex.mobile.activity.SystemHomeActivity;

final class SystemHomeDialogListener implements DialogInterface.OnClickListener {
	final QuestionIndexActivity activity;

	SystemHomeDialogListener(QuestionIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 1 reloads with the activity's current answerFilter and requestCode, 0 goes home, and any
		// other value does nothing.
		if (which == 1) {
			activity.loadAnswersOfType(activity.answerFilter,
					activity.requestCode);

		} else if (which == 0) {
			Intent intent = new Intent(activity, SystemHomeActivity.class);
			// set the back stack
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			// finish removes this screen, so back from home does not return here.
			activity.finish();
		}
	}
}
