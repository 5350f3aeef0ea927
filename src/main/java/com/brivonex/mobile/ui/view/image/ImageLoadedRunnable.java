/*
 * Carries a finished load onto the main thread and, if a callback was given, calls it there with
 * the picture (null on failure), the url and the tag.
 */
package com.brivonex.mobile.ui.view.image;

import android.graphics.drawable.Drawable;

final class ImageLoadedRunnable implements Runnable {

	final ImageLoadCallback callback;
	final Drawable drawable;
	final String url;
	final String tag;

	ImageLoadedRunnable(ImageLoadCallback callback, Drawable drawable, String url, String tag) {
		this.callback = callback;
		this.drawable = drawable;
		this.url = url;
		this.tag = tag;
	}

	@Override
	public final void run() {
		if (callback != null) {
			callback.onImageLoaded(drawable, url, tag);
		}
	}
}
