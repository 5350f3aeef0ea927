/*
 * Image-loader callback for the question image. It finds the ImageView tagged with key plus image
 * name in the scroll view, and lets loadImageInto apply the drawable.
 */
package com.brivonex.mobile.activity.question;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.ui.view.image.ImageLoadCallback;

final class QuestionImageLoadCallback implements ImageLoadCallback {
	final QuestionIndexActivity activity;

	QuestionImageLoadCallback(QuestionIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onImageLoaded(Drawable d, String key, String imageName) {
		// Empty keys are skipped. Otherwise the view tagged key + imageName gets the image, or
		// null if none matches.
		if (!CommonUtils.isEmpty(key)) {
			ImageView imageView = (ImageView) activity.scrollView
					.findViewWithTag(key + imageName);
			activity.loadImageInto(imageView, d, imageName);
		}
	}
}
