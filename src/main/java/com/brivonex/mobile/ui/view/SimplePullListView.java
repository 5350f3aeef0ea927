/*
 * Compound view that inflates list_pull_view_layout and keeps references to its content list, its
 * SimpleScrollView and its empty layout.
 */
package com.brivonex.mobile.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brivonex.mobile.R;
import com.brivonex.mobile.ui.view.listview.SimpleFooter;
import com.brivonex.mobile.ui.view.listview.SimpleHeader;

/**
 * 显示列表的简单封装，包含空界面和刷新头尾
 *
 */
public class SimplePullListView extends LinearLayout {

	private View rootView;
	private View emptyView;

	//是Linear或是ScrollView
	private ListLinearLayout contentList;
	private SimpleScrollView scrollView;
	
	public SimplePullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rootView = LayoutInflater.from(context).inflate(R.layout.list_pull_view_layout, this);
		contentList = (ListLinearLayout) rootView.findViewById(R.id.listview_content);
		scrollView = (SimpleScrollView) rootView.findViewById(R.id.listview_scroll);
		// The header and footer found in the same inflated layout are passed to the
		// SimpleScrollView through its setters, so both must exist in that layout.
		scrollView.setFooter((SimpleFooter) rootView.findViewById(R.id.listview_scroll_footer));
		scrollView.setHeader((SimpleHeader) rootView.findViewById(R.id.listview_scroll_header));
		emptyView = rootView.findViewById(R.id.listview_empty_layout);
	}
}
