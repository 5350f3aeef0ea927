/*
 * A ScrollView that reports whether it sits at its top or bottom by comparing the scroll offset
 * with how far its first child overhangs the viewport.
 */
package com.brivonex.mobile.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.brivonex.mobile.ui.view.listview.SimpleFooter;
import com.brivonex.mobile.ui.view.listview.SimpleHeader;

/**
 * 可判断是否滚动到顶部或底部的ScrollView
 */
public class SimpleScrollView extends ScrollView {

	private SimpleHeader header;
	private SimpleFooter footer;

	public SimpleScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final boolean isAtTop() {
		return getScrollY() <= 0;
	}

	public final boolean isAtBottom() {
		return getScrollY() >= getMaxScrollY();
	}

	/**
	 * 最大滚动距离，内容不足一屏时为0
	 */
	public final int getMaxScrollY() {
		View child = getChildAt(0);
		if (child == null) {
			return 0;
		}
		// A 1200-pixel child in an 800-pixel view gives 400. A shorter child gives 0, so isAtTop
		// and isAtBottom are then both true.
		return Math.max(0, child.getHeight() - getHeight());
	}

	public final void setHeader(SimpleHeader header) {
		this.header = header;
	}

	public final void setFooter(SimpleFooter footer) {
		this.footer = footer;
	}
}
