/*
 * Records the footer's content height on SimpleListView after its first layout pass, then
 * unregisters itself so later layouts leave footerHeight alone.
 */
package com.brivonex.mobile.ui.view;

import android.view.ViewTreeObserver;

/**
 * 尾部布局完成后记录其内容高度，作为上拉加载的阀值
 */
final class FooterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final SimpleListView owner;

	FooterLayoutListener(SimpleListView owner) {
		this.owner = owner;
	}

	@Override
	public final void onGlobalLayout() {
		owner.footerHeight = owner.footer.getContentHeight();
		owner.footer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
