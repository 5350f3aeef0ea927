/*
 * Shared base of the pull header and footer. An outer container, resized while the user drags,
 * holds a fixed-height content row with a small progress bar, a hint and an optional update time.
 * gravity pins the content to the container's bottom for the header and to its top for the footer.
 * Subclasses turn state codes into hints through showState, which shows the spinner only while
 * loading.
 */
package com.brivonex.mobile.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivonex.mobile.R;
import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.ui.view.ImageUtils;

import java.util.Date;

/**
 * 下拉头部和上拉尾部的公共部分：高度可变的容器，内含进度条、状态文字和更新时间
 * 状态：123 拉动中，124 可释放，125 加载中，126 无数据，127 没有更多
 */
abstract class PullStateView extends LinearLayout {

	private LinearLayout container;
	private View contentView;
	private ProgressBar progressBar;
	private TextView hintView;
	private TextView timeView;

	int contentHeight;
	int state = 123;

	PullStateView(Context context, AttributeSet attrs, int gravity) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Height of the content row in pixels, taken from the dimension resource, or 62 if that
		// cannot be read.
		contentHeight = ImageUtils.getScaledDimension(R.dimen.list_view_header_height, 62);

		LinearLayout content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		content.addView(progressBar);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		hintView = new TextView(context);
		timeView = new TextView(context);
		timeView.setVisibility(View.GONE);
		texts.addView(hintView);
		texts.addView(timeView);
		content.addView(texts);
		contentView = content;

		container = new LinearLayout(context);
		container.setGravity(gravity);
		container.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight));
		// The container starts at zero height, so nothing shows until a subclass sets a height.
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/**
	 * 当前可见高度
	 */
	public final int getVisibleHeight() {
		return container.getLayoutParams().height;
	}

	final void setContainerHeight(int height, boolean showContent) {
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		// Negative heights are clamped to 0.
		lp.height = Math.max(height, 0);
		container.setLayoutParams(lp);
		// INVISIBLE hides the content row but keeps it laid out at its full height.
		contentView.setVisibility(showContent ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 内容部分的实际高度，即触发刷新的阀值
	 */
	public final int getContentHeight() {
		// This is the measured height, so it is 0 until layout. HeaderLayoutListener reads it
		// after layout for this reason.
		return contentView.getHeight();
	}

	final void showState(int state, String hint) {
		this.state = state;
		progressBar.setVisibility(state == 125 ? View.VISIBLE : View.GONE);
		hintView.setText(hint);
	}

	final String getText(int resId) {
		return getContext().getString(resId);
	}

	public final void setRefreshTime(Date date) {
		timeView.setVisibility(View.VISIBLE);
		timeView.setText(getContext().getString(R.string.list_last_update, CommonUtils.formatDate(date, "MM-dd HH:mm")));
	}
}
