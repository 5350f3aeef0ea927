/*
 * Loading placeholder with a spinner and message that turns into a tap-to-retry prompt.
 * showLoading shows the spinner and loading text; setRetryCallback or showEmpty marks it loaded,
 * hides the spinner and shows the loaded text, after which a tap calls runTask on the stored
 * TaskController with the stored code. hideIfIdle hides the view only while it is still loading,
 * so a retry prompt stays visible.
 */
package com.brivonex.mobile.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivonex.mobile.R;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.base.controller.TaskController;
import com.brivonex.mobile.polling.CommonUtils;

/**
 * 系统异步加载进度条，带文字信息提示
 *
 */
public class SimpleLoadingView extends LinearLayout implements View.OnClickListener {

	private View contentView;
	private View loaderView;
	private TextView messageView;
	
	//加载和加载完成时的状态
	private String loadingMessage = "";
	private String loadedMessage = "";
	
	private boolean loaded = false;
	private TaskController retryCallback;
	private int retryCode = 0;
	
	public SimpleLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		contentView = LayoutInflater.from(context).inflate(R.layout.system_loading, this);
		loaderView = contentView.findViewById(R.id.system_loader);
		messageView = (TextView)contentView.findViewById(R.id.system_loading_message);
		
		//添加点击事件
		this.setClickable(true);
		this.setOnClickListener(this);
	}
	
	public final void showLoading() {
		loaded = false;
		this.setVisibility(View.VISIBLE);
		loaderView.setVisibility(View.VISIBLE);
		// An empty loading message falls back to the resource string and is kept in the field, so
		// later calls skip the lookup; this needs CacheManager's context to be set already.
		if(CommonUtils.isEmpty(loadingMessage)) {
			loadingMessage = CacheManager.getContext().getResources().getString(R.string.lable_system_loader_message);
		}
		messageView.setText(loadingMessage);
	}
	
	public final void setRetryCallback(TaskController callback, int code) {
		this.retryCode = code;
		this.retryCallback = callback;
		// With no loaded message, the loading text stays on screen.
		if( !CommonUtils.isEmpty(loadedMessage)) {
			messageView.setText(loadedMessage);
		}

		loaded = true;
		loaderView.setVisibility(View.GONE);
	}

	/**
	 * 显示加载完成后的提示（如无数据），点击时重试code对应的任务
	 */
	public final void showEmpty(TaskController callback, int code) {
		this.setVisibility(View.VISIBLE);
		// setRetryCallback alone does not make the view visible; showEmpty does both.
		setRetryCallback(callback, code);
	}

	public final void hide() {
		this.setVisibility(View.GONE);
	}

	public final void setLoadedMessage(String loadedMessage) {
		this.loadedMessage = loadedMessage;
	}

	/**
	 * 设置正在加载和加载完成时的显示文字
	 */
	public final void setMessages(String initMessage, String retryMessage) {
		this.loadingMessage = initMessage;
		this.loadedMessage = retryMessage;
	}
	
	public final void hideIfIdle() {
		if(!loaded) {
			this.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 判断是否加载完成
	 */
	public final boolean isLoaded() {
		return loaded;
	}

	@Override
	public void onClick(View v) {
		//只有在加载完成后才能点击重试
		if(loaded && retryCallback != null) {
			// The stored code is passed unchanged: showEmpty(c, 2) followed by a tap runs
			// c.runTask(2).
			retryCallback.runTask(retryCode);
		}
	}
}
