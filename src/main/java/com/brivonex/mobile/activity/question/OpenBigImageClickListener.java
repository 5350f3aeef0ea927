/*
 * Click handler that opens the full-size image screen for the question's image URL.
 */
package com.brivonex.mobile.activity.question;

import android.content.Intent;
import android.view.View;

import com.brivonex.mobile.activity.ImageShowActivity;

final class OpenBigImageClickListener implements View.OnClickListener {
	final QuestionApendAskActivity activity;

	OpenBigImageClickListener(QuestionApendAskActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// for bigger image show
		Intent i = new Intent(activity, ImageShowActivity.class);
		i.putExtra("big_url", activity.imageUrl);
		// imageUrl is read at click time, so a change to the field after this listener is made is
		// picked up; results come back under 777777.
		activity.startActivityForResult(i, 777777);
	}
}
