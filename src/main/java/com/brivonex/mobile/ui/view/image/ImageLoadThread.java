/*
 * Loads one picture on its own thread through the disk-backed image loader and stores a success in
 * the owner's memory cache. It then posts the result, even null, to the main thread for the
 * callback.
 */
package com.brivonex.mobile.ui.view.image;

import android.graphics.drawable.Drawable;

final class ImageLoadThread extends Thread {

	final ImageLoader owner;
	final String url;
	final String tag;
	final ImageLoadCallback callback;

	ImageLoadThread(ImageLoader owner, String url, String tag, ImageLoadCallback callback) {
		this.owner = owner;
		this.url = url;
		this.tag = tag;
		this.callback = callback;
	}

	@Override
	public final void run() {
		Drawable drawable = com.brivonex.mobile.image.ImageLoader.loadImage(url);
		if (drawable != null) {
			owner.putCache(url, drawable);
		}
		owner.handler.post(new ImageLoadedRunnable(callback, drawable, url, tag));
	}
}
