/*
 * Image-loader callback for the question image on the append-ask screen. Results that carry a url
 * go to setImageByTag. CommonUtils.isEmpty treats null and zero-length urls alike.
 */
package com.brivonex.mobile.activity.question;

import android.graphics.drawable.Drawable;
import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.ui.view.image.ImageLoadCallback;

final class AppendQuestionImageLoadCallback implements ImageLoadCallback {
	final QuestionApendAskActivity activity;

	AppendQuestionImageLoadCallback(QuestionApendAskActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onImageLoaded(Drawable d, String imageUrl, String key) {
		// Results with an empty image URL are dropped and never reach the activity.
		if (!CommonUtils.isEmpty(imageUrl)) {
			QuestionApendAskActivity.setImageByTag(activity, d, imageUrl, key);
		}
	}
}
