/*
 * Once the header has been laid out, copies its measured content height into the owning list as
 * the pull threshold, then unregisters itself so it runs only once.
 */
package com.brivonex.mobile.ui.view;

import android.view.ViewTreeObserver;

/**
 * 头部布局完成后记录其内容高度，作为下拉刷新的阀值
 */
final class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final SimpleListView owner;

	HeaderLayoutListener(SimpleListView owner) {
		this.owner = owner;
	}

	@Override
	public final void onGlobalLayout() {
		owner.headerHeight = owner.header.getContentHeight();
		owner.header.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
