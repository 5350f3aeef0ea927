package com.brivonex.mobile.ui.view.adapter.binder;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 把加载到的图片设置到列表项的ImageView上
 */
public interface ViewBinder {

	/**
	 * @param imageView 目标view
	 * @param drawable 图片，加载失败或未加载时为null
	 * @param key 该图片在数据中的键
	 */
	void bindImage(ImageView imageView, Drawable drawable, String key);
}
