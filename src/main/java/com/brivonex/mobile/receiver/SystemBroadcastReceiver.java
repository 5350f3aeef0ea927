/*
 * Receiver for boot and app actions: boot completion starts the message service, the periodic
 * refresh action loads the message center when the user is logged in and the app is not in the
 * foreground, and the app's enter action starts the service if it is not running. Request results
 * go to MessageCallback, which posts notifications through this receiver's notificationManager.
 */
package com.brivonex.mobile.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.base.controller.TaskController;
import com.brivonex.mobile.base.task.RequestDispatcher;
import com.brivonex.mobile.base.task.ResponseHandler;
import com.brivonex.mobile.location.RequestFactory;

/**
 * 捕获系统事件
 */
public class SystemBroadcastReceiver extends BroadcastReceiver {

	private ResponseHandler responseHandler;
	private RequestDispatcher messageLoader;
	
	NotificationManager notificationManager = null;
	private TaskController loadCallback = new MessageCallback(this);
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Built once per receiver instance from the first context received; CacheManager gets the
		// context before the handler is created.
		if(responseHandler == null || messageLoader == null) {
			CacheManager.setContext(context);
			responseHandler = new ResponseHandler(context);
			messageLoader = new RequestDispatcher(responseHandler);
		}
		
		if(notificationManager == null) {
			notificationManager = (NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE); 
		}
		
		String action = intent.getAction();
		if(Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			// Setting the package limits the action to services of this app.
			context.startService(new Intent("com.brivonex.mobile.action.msgService").setPackage(context.getPackageName()));
		} else if("com.brivonex.mobile.action.message.refersh".equals(action)) {
	    	//检测登录状态后加载消息
	    	boolean inForeground = CacheManager.isInForeground();
	    	
	    	// Skipped while CacheManager reports the app in the foreground, so these notifications
	    	// only appear when it is not.
	    	if(CacheManager.getUserInfo().isLoggedIn() && !inForeground) {
	    		messageLoader.dispatch(RequestFactory.createMessageCenterRequest(), loadCallback);
	    	}
		} else if("com.brivonex.mobile.action.system.enter".equals(action)) {
			//启动后台消息提示服务
			if(!MessageService.isRunning()) {
				context.startService(new Intent("com.brivonex.mobile.action.msgService").setPackage(context.getPackageName()));
			}
		} else if("com.brivonex.mobile.action.system.exit".equals(action)) {
			//退出时不做处理
		}
	}
}
