/*
 * Adds every adapter item as a child of a plain LinearLayout, which does not scroll by itself.
 * Views are not recycled, and adapter changes show only after setAdapter is called again.
 */
package com.brivonex.mobile.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 以LinearLayout逐项显示适配器的内容，可放在ScrollView中
 */
public class ListLinearLayout extends LinearLayout {

	public ListLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setAdapter(ListAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
