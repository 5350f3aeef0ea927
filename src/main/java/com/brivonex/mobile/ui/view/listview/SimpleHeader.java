/*
 * Pull-to-refresh header whose content sits at the bottom of its growing container, so the hint
 * appears as the list is dragged down. Every state other than 124 and 125 shows the pull hint.
 */
package com.brivonex.mobile.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.brivonex.mobile.R;

/**
 * 下拉刷新头部，初始高度为0，内容靠底部显示
 */
public class SimpleHeader extends PullStateView {

	public SimpleHeader(Context context) {
		this(context, null);
	}

	public SimpleHeader(Context context, AttributeSet attrs) {
		super(context, attrs, Gravity.BOTTOM);
		setState(123);
	}

	public final void setVisibleHeight(int height) {
		setContainerHeight(height, true);
	}

	public final void setState(int state) {
		if (state == 124) {
			showState(state, getText(R.string.list_header_release));
		} else if (state == 125) {
			showState(state, getText(R.string.lable_system_loader_message));
		} else {
			showState(state, getText(R.string.list_header_pull));
		}
	}
}
