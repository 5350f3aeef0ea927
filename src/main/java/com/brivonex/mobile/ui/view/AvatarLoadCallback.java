/*
 * Implements an image-load callback that hands each loaded drawable, with the ImageView fixed at
 * construction, to ImageUtils.setAvatar.
 */
package com.brivonex.mobile.ui.view;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brivonex.mobile.ui.view.image.ImageLoadCallback;

final class AvatarLoadCallback implements ImageLoadCallback {

	final ImageView view;

	AvatarLoadCallback(ImageView view) {
		this.view = view;
	}

	@Override
	public final void onImageLoaded(Drawable drawable, String url, String tag) {
		// The url and tag arguments are ignored, so every load result goes to the same view.
		ImageUtils.setAvatar(view, drawable);
	}
}
