/*
 * Receives a loaded image for the question image screen, stores its bitmap, enables touch handling
 * and sets the initial fitted, centred matrix.
 */
package com.brivonex.mobile.activity.question;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import com.brivonex.mobile.ui.view.image.ImageLoadCallback;

final class ImageShownHandler implements ImageLoadCallback {
	final QuestionImageActivity activity;

	ImageShownHandler(QuestionImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onImageLoaded(Drawable d, String key, String imageName) {
		// A null drawable leaves the screen unchanged, with no touch listener attached.
		if (d != null) {
			// The cast assumes a BitmapDrawable; any other Drawable type throws
			// ClassCastException.
			activity.bitmap = ((BitmapDrawable) d).getBitmap();
			activity.imageView.setImageBitmap(activity.bitmap);
			activity.imageView.setOnTouchListener(activity);

			// Fitting runs before centring, and setImageMatrix comes last, so the view shows
			// whatever imageMatrix holds after both steps.
			QuestionImageActivity.fitScaleToScreen(activity);
			QuestionImageActivity.centerImage(activity);
			activity.imageView.setImageMatrix(activity.imageMatrix);
		}
	}
}
