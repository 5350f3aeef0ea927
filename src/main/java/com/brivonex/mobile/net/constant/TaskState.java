/*
 * The three task states; ordinal() follows declaration order, NONE being 0.
 */
package com.brivonex.mobile.net.constant;

/**
 * 请求任务的状态
 * 
 */
public enum TaskState {
	NONE, REQUESTING, FINISH
}
