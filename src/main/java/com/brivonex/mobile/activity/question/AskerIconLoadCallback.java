/*
 * Image-loader callback for the asker icon on the question screen. It looks up the ImageView in
 * the scroll view by a tag built from the key and name, then passes it to loadImageInto.
 */
package com.brivonex.mobile.activity.question;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brivonex.mobile.ui.view.image.ImageLoadCallback;

final class AskerIconLoadCallback implements ImageLoadCallback {
	final QuestionIndexActivity activity;

	AskerIconLoadCallback(QuestionIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onImageLoaded(Drawable d, String key, String imageName) {
		// The tag has no position here, so findViewWithTag returns only the first view tagged key
		// + imageName.
		ImageView imageView = (ImageView) activity.scrollView
				.findViewWithTag(key + imageName);
		// imageView is null when no view carries the tag, and loadImageInto gets that null as is.
		activity.loadImageInto(imageView, d, imageName);
	}
}
