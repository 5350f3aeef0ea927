/*
 * Image-loader callback for the asker icon on the append-ask screen. It forwards the drawable, key
 * and name to QuestionApendAskActivity.setImageByTag, which places the image.
 */
package com.brivonex.mobile.activity.question;

import android.graphics.drawable.Drawable;
import com.brivonex.mobile.ui.view.image.ImageLoadCallback;

final class AppendAskerIconLoadCallback implements ImageLoadCallback {
	final QuestionApendAskActivity activity;

	AppendAskerIconLoadCallback(QuestionApendAskActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onImageLoaded(Drawable d, String key, String name) {
		// Every result, including a null drawable, goes to the activity unchecked.
		QuestionApendAskActivity.setImageByTag(activity, d, key, name);
	}
}
