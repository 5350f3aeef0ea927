/*
 * A memory cache of pictures keyed by URL, held through soft references so the system can reclaim
 * them. It sits in front of one loader thread per missing URL.
 */
package com.brivonex.mobile.ui.view.image;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片异步加载，内存中缓存已加载的图片，磁盘缓存由image.ImageLoader负责
 */
public class ImageLoader {

	private Map cache = Collections.synchronizedMap(new HashMap());

	Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 返回内存中已有的图片；没有时返回null，在后台加载，完成后在UI线程回调
	 */
	public Drawable loadDrawable(String url, String tag, ImageLoadCallback callback) {
		SoftReference ref = (SoftReference) cache.get(url);
		if (ref != null && ref.get() != null) {
			return (Drawable) ref.get();
		}
		// Every miss starts a new thread, so two requests for the same URL made before the first
		// finishes both download it.
		new ImageLoadThread(this, url, tag, callback).start();
		return null;
	}

	final void putCache(String url, Drawable drawable) {
		cache.put(url, new SoftReference(drawable));
	}
}
