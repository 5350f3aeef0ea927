/*
 * Checks that messages from another user reach a backgrounded app as notifications:
 * MessageService, built from the intent captured at sign-in, or the refresh broadcast must post
 * one. tap follows a notification's PendingIntent into the home screen through its controller and
 * returns the activity home starts next. Home is paused or stopped first, since the refresh must
 * stay silent while home is in front.
 */
package com.brivonex.mobile.start;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brivonex.mobile.Host;
import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.SystemHomeActivity;
import com.brivonex.mobile.activity.question.QuestionApendAskActivity;
import com.brivonex.mobile.activity.question.QuestionIndexActivity;
import com.brivonex.mobile.activity.user.SystemUserInfoActivity;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.receiver.MessageService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the service and receiver turn pending messages into a notification that opens what it tells of. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundMessagesTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		Host.firstRun();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Every notification posted so far, read from the shadow NotificationManager; tap cancels them
	 * all, so each later wait sees only new ones.
	 */
	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** Waits for the notification, taps it (the host hands its intent to the home screen) and returns what home opens. */
	private Intent tap(SystemHomeActivity home) {
		// The wait comes first because index 0 is read next, and an empty list would throw.
		Host.until(() -> !notifications().isEmpty());
		Intent opened = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals(SystemHomeActivity.class.getName(), opened.getComponent().getClassName());
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll(); // auto-cancel
		// Going through the controller calls home's onNewIntent, and home then starts the screen
		// the notification tells of. Cancelling first stands in for auto-cancel, so the next tap
		// waits for a new notification.
		Start.controller(home).newIntent(opened);
		return shadowOf(home).getNextStartedActivityForResult().intent;
	}

	@Test
	public void pendingMessageBecomesNotificationThatOpensTheUser() throws Exception {
		SystemHomeActivity home = Start.signInSina(Start.fresh("bg"));
		// Robolectric only records started services, so this intent is kept and used below to
		// build MessageService by hand.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals("com.brivonex.mobile.action.msgService", start.getAction());
		String fan = Start.fresh("fan");
		JSONObject other = Start.otherUser(fan);
		// The other user posts with its own session and this user's id, which gives this user a
		// pending message from it.
		Start.post(R.string.system_url, "aid", "19", "sid", other.getString("sessionId"), "userId",
				CacheManager.getUserInfo().getUserId());

		Start.controller(home).pause().stop();
		// create runs before startCommand, which passes flags 0 and start id 1 to onStartCommand.
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class, start).create()
				.startCommand(0, 1);
		try {
			Host.until(() -> !notifications().isEmpty());
			assertTrue(notifications().get(0).tickerText.toString().startsWith(fan));
			Intent opened = tap(home);
			assertEquals(SystemUserInfoActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(other.getString("wwId"), opened.getStringExtra("userId"));
		} finally {
			service.destroy();
		}
	}

	@Test
	public void notificationsRouteToQuestionOrFollowUpThread() throws Exception {
		SystemHomeActivity home = Start.signInSina(Start.fresh("asker"));
		// a question this user asked earlier; another person answers it, then replies on the answer's thread
		String question = new JSONObject(Start.post(R.string.system_url, "aid", "1", "sid",
				CacheManager.getUserInfo().getSessionId(), "mainContent", "Where is the best noodle shop?")).getString("qid");
		String sid = Start.otherUser(Start.fresh("answerer")).getString("sessionId");
		String answer = new JSONObject(Start.post(R.string.system_url, "aid", "2", "sid", sid, "questionId", question,
				"answer", "Try the one by the river")).getString("answerId");
		Intent refresh = new Intent("com.brivonex.mobile.action.message.refersh");

		// while the app is in front the timer's refresh asks for nothing
		app.sendBroadcast(refresh);
		// This is an idle and not a wait, since this step checks that nothing appears.
		Host.idle(500);
		assertTrue(notifications().isEmpty());

		// Home is only paused here, and that is enough for the refresh to produce a notification.
		Start.controller(home).pause();
		app.sendBroadcast(refresh);
		Intent opened = tap(home);
		assertEquals(QuestionIndexActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(question, opened.getStringExtra("questionId"));

		// The other user now replies on the answer's thread, so this notification must open the
		// follow-up screen with both ids.
		Start.post(R.string.system_url, "aid", "25", "sid", sid, "answerId", answer, "content", "It opens at six");
		app.sendBroadcast(refresh);
		opened = tap(home);
		assertEquals(QuestionApendAskActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(question, opened.getStringExtra("questionId"));
		assertEquals(answer, opened.getStringExtra("answerId"));
	}
}
