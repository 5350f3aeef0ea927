/*
 * Covers the messages tab and the unread badge on the home screen, plus the Poller and
 * RequestExecutor behind them. setUp signs in a fresh reader both in the app and as a server
 * session, and that session posts one question so other users' answers and follows produce
 * messages. openMessages opens the tab and waits for the list. rows() counts messages without
 * header and footer entries, and opened() consumes the latest started activity. Polling is checked
 * through the badge count across two homes and through a Poller restarted mid-sleep.
 */
package com.brivonex.mobile.home;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brivonex.mobile.Host;
import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.SystemHomeActivity;
import com.brivonex.mobile.activity.question.QuestionApendAskActivity;
import com.brivonex.mobile.activity.question.QuestionIndexActivity;
import com.brivonex.mobile.activity.user.SystemUserInfoActivity;
import com.brivonex.mobile.image.RequestExecutor;
import com.brivonex.mobile.image.request.http.HttpRequestConfig;
import com.brivonex.mobile.location.RequestFactory;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.Poller;
import com.brivonex.mobile.ui.view.SimpleListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 and 12: the messages panel and the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	private SystemHomeActivity home;

	/**
	 * The home's message list, set only by openMessages.
	 */
	private SimpleListView list;

	/**
	 * A server session for the signed-in reader, used to act as the reader, while viewerId is the
	 * same user's id in the app.
	 */
	private String viewer;

	private String viewerId;

	/**
	 * The qid of the reader's question from setUp; every answer in these tests targets it.
	 */
	private String question;

	@Before
	public void setUp() throws Exception {
		Host.firstRun();
		String name = Home.name("reader");
		viewerId = Home.signIn(name);
		viewer = Home.other(name);
		question = Home.act(viewer, "aid=1&mainContent=" + Home.enc("Best bakery in town?")).getString("qid");
	}

	@After
	public void tearDown() {
		Home.closeAll();
	}

	/** Another user answers the reader's question; returns that user's session. */
	private String answer(String name, boolean anon) throws Exception {
		String sid = Home.other(name);
		// anon goes as "Y" or "N", and the answer text contains the answerer's name so tests can
		// find that row.
		Home.act(sid, "aid=2&questionId=" + question + "&anon=" + (anon ? "Y" : "N") + "&answer=" + Home.enc("the one by " + name));
		return sid;
	}

	private void openMessages() {
		home = Home.home();
		home.findViewById(R.id.home_tab_message).performClick();
		list = home.findViewById(R.id.home_message_list);
		// Waits for more than two adapter entries, since the count includes header and footer
		// views, as rows() shows.
		Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
	}

	private int rows() {
		// For example, 17 adapter entries with one header and one footer are 15 message rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private Intent opened() {
		// Consumes the queued intent, so each check sees the activity started by the latest tap.
		return shadowOf(home).getNextStartedActivityForResult().intent;
	}

	@Test
	public void badgeCountsPolledMessagesAndClearsOnTheMessagesTab() throws Exception {
		answer(Home.name("first"), false);
		home = Home.home();
		TextView badge = home.findViewById(R.id.system_tab_message_counts);
		Host.until(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
		// Ends the first home, so the second home starts from the stored count.
		Home.closeAll();

		// the stored count carries over to the next home, and the next polled message adds one
		answer(Home.name("second"), false);
		home = Home.home();
		TextView again = home.findViewById(R.id.system_tab_message_counts);
		Host.until(() -> "2".equals(again.getText().toString()));
		// Opening the messages tab hides the badge within 100 ms.
		home.findViewById(R.id.home_tab_message).performClick();
		Host.idle(100);
		assertEquals(View.GONE, again.getVisibility());
	}

	@Test
	public void pollerRestartedWhileItsWorkerSleepsPollsOnOneThread() throws Exception {
		List<Thread> polls = new CopyOnWriteArrayList<Thread>();
		var poller = new Poller() {
			@Override
			public void poll() {
				polls.add(Thread.currentThread());
			}

			@Override
			public boolean isAvailable() {
				return true;
			}

			void start() {
				startPolling();
			}
		};
		// pollInterval is private, so reflection sets it to 500 ms to keep the test short.
		Field interval = Poller.class.getDeclaredField("pollInterval");
		interval.setAccessible(true);
		interval.setInt(poller, 500);
		poller.start();
		// Waits for the first poll, after which that worker sleeps for the interval.
		Host.until(() -> polls.size() == 1);
		// the monitor stops and starts polling again while the first worker sleeps
		poller.stopPolling();
		poller.start();
		Thread.sleep(1200);
		poller.stopPolling();
		assertEquals(1, polls.stream().filter(t -> t == polls.get(0)).count());
	}

	@Test
	public void aReplyThatIsNotJsonIsAnErrorAndAnEmptyPollIsNot() {
		HttpRequestConfig page = new HttpRequestConfig();
		page.setUrl(RuntimeEnvironment.getApplication().getString(R.string.system_url_qq_auth));
		// Expects an error from the system_url_qq_auth address, whose reply the test takes as not
		// JSON.
		assertTrue(RequestExecutor.execute(page).hasError());
		HttpRequestConfig poll = new HttpRequestConfig();
		poll.setUrl(RuntimeEnvironment.getApplication().getString(R.string.message_http_url));
		// The message poll address may send nothing new, and the executor must not flag that as an
		// error.
		assertFalse(RequestExecutor.execute(poll).hasError());
	}

	@Test
	public void listsMessagesByTypeAndOpensWhatTheyPointAt() throws Exception {
		String helperName = Home.name("helper");
		String helper = answer(helperName, false);
		// The helper answers and then posts a form with the reader's userId. That post is what the
		// system-type filter later shows.
		Home.act(helper, "aid=19&userId=" + viewerId);
		// The reader's reply lists snsAnswers. The first answerId then gets a content post from
		// the reader and one from the helper.
		String answerId = Home.act(viewer, "aid=3&questionId=" + question).getJSONArray("snsAnswers").getJSONObject(0).getString("answerId");
		Home.act(viewer, "aid=25&answerId=" + answerId + "&content=" + Home.enc("which street?"));
		Home.act(helper, "aid=25&answerId=" + answerId + "&content=" + Home.enc("the main one"));
		openMessages();
		// These actions yield three message rows for the reader.
		assertEquals(3, rows());

		// what the message center had pending went out when the tab opened
		ResultMap center = RequestExecutor.execute(RequestFactory.createMessageCenterRequest()).getData();
		// The center's data list is empty afterwards.
		assertTrue(((List) center.get("data")).isEmpty());

		// chooseType opens the title popup and taps one filter; each filter here leaves a single
		// row.
		chooseType(R.id.msg_type_tv_sub_quest);
		assertEquals(home.getString(R.string.lable_message_type_sub_quest), Host.text(home, R.id.message_type_tv));
		Host.until(() -> rows() == 1 && Host.texts(list).contains("回复了你的追问"));
		// The single row sits at child and position 1. Tapping it opens QuestionApendAskActivity
		// for that answer's thread.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent thread = opened();
		assertEquals(QuestionApendAskActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals(answerId, thread.getStringExtra("answerId"));

		chooseType(R.id.msg_type_tv_quest);
		Host.until(() -> rows() == 1 && Host.texts(list).contains(helperName + " 回答了你的问题"));
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent open = opened();
		assertEquals(QuestionIndexActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(question, open.getStringExtra("questionId"));
		// In an answer message, the avatar opens SystemUserInfoActivity.
		list.getChildAt(1).findViewById(R.id.message_user_icon).performClick();
		assertEquals(SystemUserInfoActivity.class.getName(), opened().getComponent().getClassName());

		chooseType(R.id.msg_type_tv_system);
		Host.until(() -> rows() == 1 && Host.texts(list).contains("关注了你"));
		// In the follow message the avatar starts nothing, while tapping the row itself opens the
		// follower's info.
		list.getChildAt(1).findViewById(R.id.message_user_icon).performClick();
		assertNull(shadowOf(home).getNextStartedActivityForResult());
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent follower = opened();
		assertEquals(SystemUserInfoActivity.class.getName(), follower.getComponent().getClassName());
	}

	private void chooseType(int id) {
		home.findViewById(R.id.title_mid_layout).performClick();
		// The filter views live in the latest popup window's content view, which the application's
		// shadow returns.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	@Test
	public void anonymousAvatarOpensNobody() throws Exception {
		answer(Home.name("shy"), true);
		openMessages();
		// An anonymous answer shows the anonymous label, and its avatar starts nothing.
		assertTrue(Host.texts(list).contains("匿名用户"));
		list.getChildAt(1).findViewById(R.id.message_user_icon).performClick();
		assertNull(shadowOf(home).getNextStartedActivityForResult());
	}

	@Test
	public void pullRefreshesAndLoadsMore() throws Exception {
		// Sixteen answers give sixteen messages, of which the first page shows 15.
		for (int i = 0; i < 16; i++) {
			answer(Home.name("many" + i), false);
		}
		openMessages();
		assertEquals(15, rows());
		// Scrolling to the last entry and dragging up loads the next page, bringing the rows to
		// 16.
		list.setSelection(list.getAdapter().getCount() - 1);
		Host.idle(100);
		drag(-300);
		Host.until(() -> rows() == 16);

		String late = Home.name("late");
		answer(late, false);
		list.setSelection(0);
		Host.idle(100);
		// Pulling down at the top refreshes: the latest answer appears and the list goes back to
		// one page of 15.
		drag(300);
		Host.until(() -> Host.texts(list).contains(late));
		assertEquals(15, rows());
	}

	/** A finger drawn down (positive) or up (negative) over the list. */
	private void drag(int dy) {
		// The finger goes down at y 400, makes five moves 20 ms apart, and lifts at 120 ms. For dy
		// = -300 the moves reach 340, 280, 220, 160 and 100, and the lift lands at 100.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, 400 + dy * i / 5, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
		Host.idle(100);
	}
}
