/*
 * Turns a message-center response into status-bar notifications: handleResult reads the list under
 * "data", decodes HTML entities in each item's message and posts a notification whose tap opens
 * SystemHomeActivity with the question, answer and user ids as extras. It posts through the owning
 * receiver's notificationManager, which the receiver sets before it dispatches any request.
 */
package com.brivonex.mobile.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.SystemHomeActivity;
import com.brivonex.mobile.base.controller.BaseTaskHandler;
import com.brivonex.mobile.net.response.ResponseHolder;
import com.brivonex.mobile.net.response.json.ErrorResult;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;

import java.util.List;

/**
 * 消息回调
 */
final class MessageCallback extends BaseTaskHandler {
	
	final SystemBroadcastReceiver receiver;
	
	MessageCallback(SystemBroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void handleResult(ResponseHolder responseHolder, int requestCode) {
		List<ResultMap> dataList = null;
		try {
			dataList = (List<ResultMap>)responseHolder.getData().get("data");
			if( !CommonUtils.isEmpty(dataList)) {
				for(ResultMap map : dataList) {
					String message = map.getString("message");
					if (!CommonUtils.isEmpty(message)) {
						// &amp; is decoded last so an escaped entity stays literal: "&amp;lt;"
						// becomes "&lt;", not "<".
						message = message.replace("&lt;", "<")
								.replace("&gt;", ">")
								.replace("&apos;", "'")
								.replace("&quot;", "\"")
								.replace("&amp;", "&");
					}
					
					String questionId = map.getString("questId");
					String answerId = map.getString("answerId");
					String userId = map.getString("sourceUserId");
					
					Intent notificationIntent = new Intent(context, SystemHomeActivity.class);
					//添加启动来源
					notificationIntent.putExtra("INTENT_START_SOURCE", "SOURCE_NOTIFICATION");
					//额外参数
					notificationIntent.putExtra("questionId", questionId);
					notificationIntent.putExtra("answerId", answerId);
					notificationIntent.putExtra("userId", userId);
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					Notification notification = new Notification(R.drawable.icon, message, System.currentTimeMillis());
					// Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so they
					// share one pending intent whose extras are replaced by the latest item's ids.
					PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon).setTicker(message).setWhen(notification.when).setContentTitle(context.getResources().getString(R.string.app_name_alert)).setContentText(message).setContentIntent(contentIntent).build();
					notification.defaults = Notification.DEFAULT_ALL;
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					// The fixed id 87654 makes each notify replace the previous one, so after the
					// loop only the last item in the list remains shown.
					receiver.notificationManager.notify(87654, notification);
				}
			}
		} catch(Exception e) {
			// Any exception, such as an unexpected "data" value, stops the remaining items and is
			// only printed.
			e.printStackTrace();
		}
	}

	/**
	 * A failed request produces no notification and no message.
	 */
	@Override
	public final void showError(ResponseHolder responseHolder, ErrorResult error, int requestCode) {
	
	}
}
