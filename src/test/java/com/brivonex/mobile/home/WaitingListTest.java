/*
 * Robolectric checks of the home screen's list of questions that wait for the viewer's answer.
 * Each test first has other users post questions through Home. openWaiting then signs in a new
 * viewer, taps the waiting tab and blocks until the list has loaded. The shared fields home and
 * list are set only there, so every test must call it before it touches them. Intents the screen
 * starts are read back in the order they were started, and tearDown closes whatever Home opened.
 */
package com.brivonex.mobile.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.RadioButton;

import com.brivonex.mobile.Host;
import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.ImageShowActivity;
import com.brivonex.mobile.activity.SystemHomeActivity;
import com.brivonex.mobile.activity.question.QuestionIndexActivity;
import com.brivonex.mobile.activity.user.SystemUserInfoActivity;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.ui.view.SimpleListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the questions waiting for my answer. */
@RunWith(RobolectricTestRunner.class)
public class WaitingListTest {

	/**
	 * Set by openWaiting; it stays null until a test calls that method.
	 */
	private SystemHomeActivity home;

	private SimpleListView list;

	/**
	 * Host.firstRun runs before each test. Clearing the cached GPS city means the same-city filter
	 * knows no city yet and has to locate first, which the same-city test depends on.
	 */
	@Before
	public void setUp() throws Exception {
		Host.firstRun();
		CacheManager.setGpsCity("");
	}

	@After
	public void tearDown() {
		Home.closeAll();
	}

	/** Another phone asks; returns the question id. */
	private static String ask(String sid, String text, String city) throws Exception {
		// Posts a question as the given session, with the text and the city URL-encoded into the
		// action string. An empty city is still sent, as "city=".
		return Home.act(sid, "aid=1&mainContent=" + Home.enc(text) + "&city=" + Home.enc(city)).getString("qid");
	}

	private void openWaiting() {
		Home.signIn(Home.name("viewer"));
		home = Home.home();
		home.findViewById(R.id.home_tab_waitmeanswer).performClick();
		list = home.findViewById(R.id.home_answer_list);
		// A non-null adapter is not enough. The list's adapter is a wrapping one that also counts
		// the footer, so a count above two means at least two entries besides it have arrived.
		Host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
	}

	private Intent opened() {
		// Each call removes the oldest started intent. Calls must therefore match the clicks one
		// for one and in the same order.
		return shadowOf(home).getNextStartedActivityForResult().intent;
	}

	@Test
	public void opensTheQuestionItsPictureTheAskerAndAnAnswerer() throws Exception {
		String asker = Home.other(Home.name("asker"));
		// The three pic_ sizes, 3 + 2 + 1, add up to the six bytes of the body "abcdef".
		String pic = new JSONObject(Home.post("/upload?sid=" + asker + "&pic_516=3&pic_240=2&pic_120=1", "abcdef")).getString("id");
		// The nanoTime suffix keeps the text unique, so Home.row finds this test's row and not a
		// look-alike from an earlier test on the same server.
		String text = "Which noodle shop is best? " + System.nanoTime();
		String qid = Home.act(asker, "aid=1&picId=" + pic + "&mainContent=" + Home.enc(text)).getString("qid");
		String helperName = Home.name("helper");
		Home.act(Home.other(helperName), "aid=2&questionId=" + qid + "&answer=the+corner+one");
		openWaiting();

		View row = Home.row(list, text);
		// The answerer's name must appear as one whole text in the row, before the question is
		// opened.
		assertTrue(Host.texts(row).contains(helperName + "|"));
		row.findViewById(R.id.answer_pic).performClick();
		Intent picture = opened();
		assertEquals(ImageShowActivity.class.getName(), picture.getComponent().getClassName());
		// Tapping the picture opens it at its largest size, the pic_516 file.
		assertTrue(picture.getStringExtra("big_url").endsWith("/pic/" + pic + "_516.jpg"));
		row.findViewById(R.id.answer_user_icon).performClick();
		Intent askerPage = opened();
		assertEquals(SystemUserInfoActivity.class.getName(), askerPage.getComponent().getClassName());
		String askerId = askerPage.getStringExtra("userId");
		assertNotNull(askerPage.getStringExtra("gender"));
		row.findViewById(R.id.answer_item_user_icon).performClick();
		Intent answererPage = opened();
		assertEquals(SystemUserInfoActivity.class.getName(), answererPage.getComponent().getClassName());
		// The answerer's icon must open a different user than the asker's icon.
		assertFalse(askerId.equals(answererPage.getStringExtra("userId")));
		// Clicking the row itself, rather than one of its views, opens the question with its id.
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent question = opened();
		assertEquals(QuestionIndexActivity.class.getName(), question.getComponent().getClassName());
		assertEquals(qid, question.getStringExtra("questionId"));
	}

	@Test
	public void longPressHidesTheQuestionOnTheServerAndInTheList() throws Exception {
		String text = "Where to park near the lake? " + System.nanoTime();
		ask(Home.other(Home.name("asker")), text, "");
		openWaiting();
		View row = Home.row(list, text);
		int position = list.getPositionForView(row);
		// the long press is consumed, so no click (opening the question) follows it
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, position, 0));
		// Gives the confirm dialog time to show before it is read.
		Host.idle(100);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.lable_delete_quesiton), shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The row must leave the list without a reload.
		Host.until(() -> !Host.texts(list).contains(text));

		// Switching the filter to same city and back to all reloads from the server. The row's
		// absence afterwards therefore shows that the server hid it, not only the local list.
		home.findViewById(R.id.questions_filter_city).performClick();
		home.findViewById(R.id.questions_filter_all).performClick();
		Host.idle(1500);
		assertNull(Home.row(list, text));
	}

	@Test
	public void longPressOnAScrolledListSlidesTheRowsBelowIt() throws Exception {
		String asker = Home.other(Home.name("asker"));
		for (int i = 0; i < 8; i++) {
			ask(asker, "Scrolled question " + i, "");
		}
		openWaiting();
		// Scrolls so the first visible child is no longer adapter position 0. getChildAt below
		// counts visible children, so row sits in the second visible slot and below in the third.
		list.setSelection(3);
		Host.idle(100);
		View row = list.getChildAt(1);
		View below = list.getChildAt(2);
		list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
		Host.idle(100);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the confirm button's message: the pressed row hides and the row below it starts sliding up
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(View.GONE, row.getVisibility());
		// The row under the hidden one carries an animation while it moves into the freed space.
		assertNotNull(below.getAnimation());
	}

	@Test
	public void sameCityLocatesFirstAndShowsOnlyThatCity() throws Exception {
		String asker = Home.other(Home.name("asker"));
		String here = "Beijing duck, where? " + System.nanoTime();
		String there = "Shanghai bund, when? " + System.nanoTime();
		ask(asker, here, "北京");
		ask(asker, there, "上海");
		openWaiting();
		// Under the default filter both cities' questions show.
		assertNotNull(Home.row(list, there));
		((RadioButton) home.findViewById(R.id.questions_filter_city)).setChecked(true);
		// Checking the same-city button while no city is known shows the location loader first.
		assertTrue(Host.texts(home.findViewById(R.id.home_answer_loader)).contains(home.getString(R.string.lable_ask_location_loader)));
		// Once a location fix arrives, the list must drop the question posted for the other city.
		Home.fix(39.9056, 116.3977);
		Host.until(() -> Home.row(list, there) == null);
		// The question that remains is marked as being from the same city.
		assertTrue(Host.texts(Home.row(list, here)).contains("|Same city|"));
	}

	@Test
	public void stickyTitleNamesTheSectionAtTheTop() throws Exception {
		String asker = Home.other(Home.name("asker"));
		for (int i = 0; i < 5; i++) {
			ask(asker, "Question number " + i, "");
		}
		openWaiting();
		// stickyView is a private field of SimpleListView, so it is read by reflection.
		Field field = SimpleListView.class.getDeclaredField("stickyView");
		field.setAccessible(true);
		View sticky = (View) field.get(list);
		// the fresh viewer has answered nothing, so every question is a recommended one
		list.setSelectionFromTop(1, -20);
		Host.idle(100);
		assertEquals(home.getString(R.string.lable_list_tuijianlabel_char) + "|" + home.getString(R.string.lable_list_tuijianlabel) + "|",
				Host.texts(sticky));
		// The sticky view stays pinned to the top edge rather than scrolling with the rows.
		assertEquals(0, sticky.getTop());

		// a second adapter on the same list keeps its one footer
		list.setAdapter(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter());
		assertEquals(1, list.getFooterViewsCount());
	}
}
