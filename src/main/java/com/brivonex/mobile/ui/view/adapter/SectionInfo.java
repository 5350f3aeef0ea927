/*
 * Two item positions read by SectionListAdapter.getStickyState. Both start at -1, so an unset
 * value never equals index + 1.
 */
package com.brivonex.mobile.ui.view.adapter;

/**
 * 分组列表中两个分组标题所在的位置，-1表示没有该分组
 */
public class SectionInfo {

	private int firstCount = -1;
	private int secondCount = -1;

	public final int getFirstCount() {
		return firstCount;
	}

	public final void setFirstCount(int firstCount) {
		this.firstCount = firstCount;
	}

	public final int getSecondCount() {
		return secondCount;
	}

	public final void setSecondCount(int secondCount) {
		this.secondCount = secondCount;
	}
}
