/*
 * The response body kinds a request can declare.
 */
package com.brivonex.mobile.net.constant;

/**
 * 响应数据类型: JSON解析为ResultMap, FILE直接返回输入流
 * 
 */
public enum ResponseType {
	JSON, FILE
}
