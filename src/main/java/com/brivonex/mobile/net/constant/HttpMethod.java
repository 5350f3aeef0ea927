/*
 * The request methods; only GET and POST are declared.
 */
package com.brivonex.mobile.net.constant;

/**
 * HTTP请求方式
 * 
 */
public enum HttpMethod {
	GET, POST
}
