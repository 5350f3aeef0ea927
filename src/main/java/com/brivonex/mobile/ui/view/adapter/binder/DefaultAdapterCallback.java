/*
 * Hooks that SectionListAdapter calls while binding rows. By default, text values pass through
 * unchanged and a null picture clears the image.
 */
package com.brivonex.mobile.ui.view.adapter.binder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * SectionListAdapter绑定列表项时的缺省处理，子类按需覆盖
 */
public class DefaultAdapterCallback implements ViewBinder {

	/**
	 * 文本值显示前的转换，缺省原样返回
	 */
	public Object transformValue(Object data, List items, int position, String key, View view) {
		return data;
	}

	/**
	 * 列表项的所有值绑定完成后调用
	 */
	public void onItemBound(View view, int position) {
	}

	@Override
	public void bindImage(ImageView imageView, Drawable drawable, String key) {
		imageView.setImageDrawable(drawable);
	}
}
