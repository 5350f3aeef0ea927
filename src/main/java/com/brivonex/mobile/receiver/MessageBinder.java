/*
 * Binder returned from MessageService.onBind, holding the service instance it was created for.
 */
package com.brivonex.mobile.receiver;

import android.os.Binder;

/**
 * 后台定时刷新消息提醒
 */
public final class MessageBinder extends Binder {
	
	final MessageService service;

	public MessageBinder(MessageService service) {
		this.service = service;
	}
}
