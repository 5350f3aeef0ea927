/*
 * Footer for loading more. Unlike the header, it normally stays at full content height with a
 * hint, and drops to zero only after disableDefaultHeight. State 126 shows the caller's no-data
 * message and keeps the height while that message or the default height applies.
 */
package com.brivonex.mobile.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.brivonex.mobile.R;
import com.brivonex.mobile.polling.CommonUtils;

/**
 * 上拉加载尾部，缺省显示提示内容；无数据时显示noDataMessage
 */
public class SimpleFooter extends PullStateView {

	private boolean defaultHeight = true;
	private String noDataMessage = "";

	public SimpleFooter(Context context) {
		this(context, null);
	}

	public SimpleFooter(Context context, AttributeSet attrs) {
		super(context, attrs, Gravity.TOP);
		// reset runs after the base constructor, so contentHeight is already known.
		reset();
	}

	/**
	 * @param showContent 是否显示提示内容
	 */
	public final void updateVisibleHeight(int height, boolean showContent) {
		setContainerHeight(height, showContent);
	}

	/**
	 * 在ScrollView中拉动，maxScrollY为0时内容不足一屏，不显示提示
	 */
	public final void setVisibleHeight(int height, int maxScrollY) {
		// For example, content shorter than the screen gives maxScrollY 0, so the footer grows but
		// its hint stays hidden.
		updateVisibleHeight(height, maxScrollY > 0);
	}

	/**
	 * 恢复初始状态和缺省高度
	 */
	public final void reset() {
		setState(123);
		updateVisibleHeight(defaultHeight ? contentHeight : 0, true);
	}

	/**
	 * 不再显示缺省高度的提示
	 */
	public final void disableDefaultHeight() {
		defaultHeight = false;
		updateVisibleHeight(0, true);
	}

	public final void setNoDataMessage(String message) {
		this.noDataMessage = message;
		// Applies state 126 again so a new message shows at once while the footer is already
		// showing no data.
		if (state == 126) {
			setState(126);
		}
	}

	public final void setState(int state) {
		if (state == 124) {
			showState(state, getText(R.string.list_footer_release));
		} else if (state == 125) {
			showState(state, getText(R.string.lable_system_loader_message));
		} else if (state == 126) {
			showState(state, noDataMessage);
			// 无数据时显示提示，没有提示文字且不显示缺省高度时隐藏
			updateVisibleHeight(defaultHeight || !CommonUtils.isEmpty(noDataMessage) ? contentHeight : 0, true);
		} else if (state == 127) {
			showState(state, getText(R.string.list_footer_no_more));
		} else {
			showState(state, getText(R.string.list_footer_pull));
		}
	}
}
