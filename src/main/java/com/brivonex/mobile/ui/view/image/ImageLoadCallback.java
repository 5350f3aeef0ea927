package com.brivonex.mobile.ui.view.image;

import android.graphics.drawable.Drawable;

/**
 * 图片异步加载完成后的回调，在UI线程执行
 */
public interface ImageLoadCallback {

	/**
	 * @param drawable 加载到的图片，失败时为null
	 * @param url 图片地址
	 * @param tag 请求时传入的标识
	 */
	void onImageLoaded(Drawable drawable, String url, String tag);
}
