/*
 * Image-load callback for ImageShowActivity; it passes each loaded drawable to showBitmap and
 * ignores the url and tag.
 */
package com.brivonex.mobile.activity;

import android.graphics.drawable.Drawable;

import com.brivonex.mobile.ui.view.image.ImageLoadCallback;

final class ImageShowCallback implements ImageLoadCallback {
	final ImageShowActivity activity;

	ImageShowCallback(ImageShowActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onImageLoaded(Drawable drawable, String url, String tag) {
		this.activity.showBitmap(drawable);
	}

}
