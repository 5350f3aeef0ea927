package com.brivonex.mobile.image.request;

import android.content.Context;

import com.brivonex.mobile.net.constant.TaskState;

/**
 * 请求的描述
 * 
 */
public interface Request {

	/**
	 * 设置该请求所运行的上下文环境
	 * 
	 * @param context
	 *            当前上下文
	 */
	void setContext(final Context context);

	/**
	 * 设置该请求当前所处的状态
	 * 
	 * @param state
	 *            状态
	 */
	void setState(final TaskState state);

	/**
	 * 该请求是否正在进行中
	 * 
	 * @return <code>true</code>:正在执行网络请求;否则,<code>false</code>
	 */
	boolean isInProgress();

	/**
	 * 获取当前请求的任务状态
	 * 
	 * @return 当前请求的状态
	 */
	TaskState getState();

	/**
	 * 该请求是否需要等待，例如：提交已结束或者等待提交
	 * 
	 * @return <code>true</code>:需要等待；否则，<code>false</code>
	 */
	boolean isPending();

	/**
	 * 清除等待标识
	 */
	void clearPending();

	/**
	 * 当前请求是否有效
	 * 
	 * @return 该方法返回true表示有效，可以执行，否则执行该请求将发生异常；
	 */
	boolean isValid();

	/**
	 * 重置网络请求
	 */
	void reset();
}
