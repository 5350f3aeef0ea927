/*
 * Callbacks through which a pull-to-refresh list asks for a reload and for more data.
 */
package com.brivonex.mobile.ui.view;

/**
 * SimpleListView下拉刷新和上拉加载的回调
 */
public interface PullListener {

	void onRefresh();

	void onLoadMore();

	/**
	 * 是否还有更多数据
	 */
	boolean canLoadMore();

	/**
	 * 加载完成后是否仍允许上拉
	 */
	boolean canPullUp();
}
