/*
 * Image-loader callback for a per-row image on the question screen. The row position built into
 * the tag picks the right ImageView when several rows share one url.
 */
package com.brivonex.mobile.activity.question;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brivonex.mobile.ui.view.image.ImageLoadCallback;

final class TalentImageLoadCallback implements ImageLoadCallback {
	final QuestionIndexActivity activity;
	/**
	 * Must equal the position used when the row's view tag was set, or the lookup finds nothing.
	 */
	final int position;

	TalentImageLoadCallback(QuestionIndexActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void onImageLoaded(Drawable d, String key, String imageName) {
		// Tags are key + imageName + position. Without an exact match, findViewWithTag returns
		// null, and that null is passed on as is.
		ImageView imageView = (ImageView) activity.scrollView
				.findViewWithTag(key + imageName + position);
		activity.loadImageInto(imageView, d, imageName);
	}
}
