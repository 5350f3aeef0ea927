/*
 * Robolectric checks of the question screens. Each screen is built from the intent that the
 * previous screen started, while other users' actions go straight to the local stub server over
 * HTTP. A test prepares data with sid, ask, answer, upload and api, signs the phone's user in with
 * signIn, then opens a screen with open or thread and drives it with clicks and synthetic touches.
 * A finished screen's result reaches its caller only through giveBack. Started intents are read
 * back in start order.
 */
package com.brivonex.mobile.question;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivonex.mobile.Host;
import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.ImageShowActivity;
import com.brivonex.mobile.activity.login.SinaLoginActivity;
import com.brivonex.mobile.activity.question.QuestionAnswerActivity;
import com.brivonex.mobile.activity.question.QuestionAnswerSettingActivity;
import com.brivonex.mobile.activity.question.QuestionApendAskActivity;
import com.brivonex.mobile.activity.question.QuestionImageActivity;
import com.brivonex.mobile.activity.question.QuestionIndexActivity;
import com.brivonex.mobile.activity.question.QuestionTransActivity;
import com.brivonex.mobile.activity.user.SystemUserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 15-23: the question screens, driven from the intents the app sends, against the stub server.
 * Other users act over HTTP as the app would; the user on the phone signs in through SinaLoginActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionScreensTest {

	/**
	 * Static, so it keeps counting across all tests in the same JVM. name() combines it with a
	 * time suffix, so each call in a run yields a different user.
	 */
	private static int serial;

	@Before
	public void setUp() throws Exception {
		Host.firstRun();
	}

	// ---------------------------------------------------------------- job 15

	@Test
	public void questionShowsAskerTextPictureRewardForwardAndAnswers_pullDownReloads() throws Exception {
		String asker = name("asker"), a = sid(asker);
		// The extra pairs add a reward of 20 and an 800x400 picture uploaded in three sizes.
		String qid = ask(a, "Where is the best noodle shop?", "reward", "20", "picId", upload(a, 800, 400));
		String b = sid(name("ans"));
		answer(b, qid, "Lanzhou street, second corner");
		api(b, "aid", "36", "questionId", qid, "content", "please help");
		signIn(name("viewer"));
		QuestionIndexActivity q = open(qid, null);

		assertEquals(asker, text(q, R.id.user_nick_name));
		assertFalse(text(q, R.id.question_create_time).isEmpty());
		assertEquals("Where is the best noodle shop?", text(q, R.id.question_content));
		assertTrue(visible(q, R.id.question_reword));
		// After the extra api call above, the forward text must mention a count of 1.
		assertTrue(text(q, R.id.question_transf_desc).contains("1"));
		assertTrue(visible(q, R.id.tran_icon));
		assertEquals(R.drawable.answer_status_answered, resId(((ImageView) q.findViewById(R.id.question_status_icon)).getDrawable()));
		// The picture loads after the text, so the test waits until the image drawable reports an
		// intrinsic width of 120.
		Host.until(() -> ((ImageView) q.findViewById(R.id.question_image)).getDrawable().getIntrinsicWidth() == 120);
		List<View> rows = rows(q);
		assertEquals(1, rows.size());
		assertEquals("Lanzhou street, second corner", text(rows.get(0), R.id.answer_content));
		// A viewer who has not agreed sees the plain label, with no count.
		assertEquals("Agree", text(rows.get(0), R.id.answer_agree_btn));
		// only the asker thanks or picks the best
		assertFalse(visible(rows.get(0), R.id.answer_thank_btn));
		assertFalse(visible(rows.get(0), R.id.answer_best_btn));
		// A viewer who did not ask still gets the answer box.
		assertTrue(visible(q, R.id.question_answer_submit_layout));

		answer(sid(name("ans")), qid, "Try the night market");
		// Dragging the container down by 400 pixels triggers the pull-down reload. The newer
		// answer then comes first.
		drag(q.findViewById(R.id.question_container), 0, 400);
		Host.until(() -> rows(q).size() == 2);
		assertEquals("Try the night market", text(rows(q).get(0), R.id.answer_content));

		// Nothing was answered here, so going back returns OK without the refresh extra.
		q.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(q).getResultCode());
		assertFalse(shadowOf(q).getResultIntent().hasExtra("INTENT_REFRESH_QUESITONS"));
	}

	@Test
	public void closedQuestionHidesAnswersExpertsAndPicture() throws Exception {
		String a = sid(name("asker"));
		String qid = ask(a, "Selling spam cheap", "picId", upload(a, 200, 200));
		signIn(name("viewer"));
		QuestionIndexActivity q = open(qid, null);

		assertEquals("Selling spam cheap", text(q, R.id.question_content));
		// Every part below the question text is hidden, while the text itself still shows.
		assertFalse(visible(q, R.id.question_image));
		assertFalse(visible(q, R.id.question_filter_answers_layout));
		assertFalse(visible(q, R.id.question_telents_layout));
		assertFalse(visible(q, R.id.question_answer_submit_layout));
		assertFalse(visible(q, R.id.system_btn_share));
	}

	@Test
	public void emptyViewsShowForNoAnswers_newQuestionReturnsToWaitMe() throws Exception {
		String asker = name("asker");
		signIn(asker);
		String qid = ask(sid(asker), "Any good bookshop nearby?");
		// as AskPanel opens the question it has just sent
		QuestionIndexActivity mine = open(qid, 1);
		// The asker's own question shows the asker's empty view, not the one that other viewers
		// get.
		assertTrue(visible(mine, R.id.myquestion_answers_empty_view));
		assertFalse(visible(mine, R.id.question_answers_empty_view));
		mine.findViewById(R.id.system_btn_back).performClick();
		// Back on a question just sent asks the caller to switch to the waiting list.
		assertTrue(shadowOf(mine).getResultIntent().getBooleanExtra("INTENT_SELECT_WAITME", false));

		signIn(name("viewer"));
		QuestionIndexActivity other = open(qid, null);
		// Another viewer gets the general empty view and no rows.
		assertTrue(visible(other, R.id.question_answers_empty_view));
		assertEquals(0, rows(other).size());
	}

	// ---------------------------------------------------------------- job 16

	@Test
	public void pullUpLoadsTheNextAnswersAfterAFullPage() throws Exception {
		String qid = ask(sid(name("asker")), "Sixteen answers please");
		for (int i = 0; i < 16; i++) {
			answer(sid(name("ans")), qid, "answer " + i);
		}
		signIn(name("viewer"));
		QuestionIndexActivity q = open(qid, null);
		// A page holds 15 answers, newest first, so answer 15 heads the list and answer 0 is left
		// for the next page.
		assertEquals(15, rows(q).size());
		assertEquals("answer 15", text(rows(q).get(0), R.id.answer_content));

		pullUp(q);
		// Pulling up adds the one answer that remained.
		Host.until(() -> rows(q).size() == 16);
		// The older answer is appended at the end of the list.
		assertEquals("answer 0", text(rows(q).get(15), R.id.answer_content));
		// a short page ends paging: a further pull sends nothing
		pullUp(q);
		Host.idle(600);
		assertEquals(16, rows(q).size());
	}

	// ---------------------------------------------------------------- job 17

	@Test
	public void filterDialogReloadsAllFamousOrFriendsAnswers() throws Exception {
		String viewer = name("viewer"), famous = name("famous"), friend = name("friend");
		String v = sid(viewer), f = sid(famous), r = sid(friend);
		String qid = ask(sid(name("asker")), "Which gym is worth it?");
		answer(f, qid, "famous says A");
		answer(r, qid, "friend says B");
		answer(sid(name("plain")), qid, "plain says C");
		// The famous user's id is read from the reply to a call made with that user's session.
		String famousId = field(api(f, "aid", "11"), "userId");
		// Two new sessions each make the same call for the famous user's id.
		api(sid(name("fan")), "aid", "19", "userId", famousId);
		api(sid(name("fan")), "aid", "19", "userId", famousId);
		// The viewer makes that same call for the friend's id. Filter items 1 and 2 below then
		// show only the famous user's answer and only the friend's answer.
		api(v, "aid", "19", "userId", field(api(r, "aid", "11"), "userId"));
		signIn(viewer);
		QuestionIndexActivity q = open(qid, null);
		assertEquals(3, rows(q).size());

		// Items in the filter dialog are 0 all, 1 famous and 2 friends, as the results below show.
		filter(q, 1);
		Host.until(() -> rows(q).size() == 1);
		assertEquals("famous says A", text(rows(q).get(0), R.id.answer_content));
		assertEquals("Famous users", text(q, R.id.question_answer_filter_btn));
		filter(q, 2);
		Host.until(() -> rows(q).size() == 1 && "friend says B".equals(text(rows(q).get(0), R.id.answer_content)));
		filter(q, 0);
		Host.until(() -> rows(q).size() == 3);
		// Each choice dismisses its dialog.
		assertNoDialogShowing();
	}

	// ---------------------------------------------------------------- job 18

	@Test
	public void answerThroughTheEditor() throws Exception {
		String qid = ask(sid(name("asker")), "How do I get to the airport?");
		String viewer = name("viewer");
		signIn(viewer);
		QuestionIndexActivity q = open(qid, null);

		q.findViewById(R.id.question_answers_input_show).performClick();
		QuestionAnswerActivity editor = editor(q);
		// Committing an empty answer shows an alert and keeps the editor open.
		editor.findViewById(R.id.question_answers_btn_commit).performClick();
		assertEquals("Please enter your answer", alertMessage());
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.until(() -> alertMessage() == null);
		assertFalse(editor.isFinishing());

		// anonymous and sync exclude each other
		editor.findViewById(R.id.ask_syna_weibo).performClick();
		editor.findViewById(R.id.ask_niming).performClick();
		// After the two taps, anonymous is on and sync has been switched off by it.
		assertEquals(R.drawable.ask_niming_s, resId(editor.findViewById(R.id.ask_niming).getBackground()));
		assertEquals(R.drawable.ask_sina, resId(editor.findViewById(R.id.ask_syna_weibo).getBackground()));
		// A toast line describes the new state.
		assertEquals("Anonymous answer on, weibo sync off", text(editor, R.id.answer_mask_toast));
		// Turning sync back on clears anonymous. The next tap turns anonymous on again, so the
		// draft leaves with anonymous set.
		editor.findViewById(R.id.ask_syna_weibo).performClick();
		assertEquals(R.drawable.ask_niming, resId(editor.findViewById(R.id.ask_niming).getBackground()));
		editor.findViewById(R.id.ask_niming).performClick();

		// back hides the keyboard, the editor grows to its first height and leaves, keeping the draft
		((EditText) editor.findViewById(R.id.question_answer_content)).setText("Take the airport express");
		View root = editor.findViewById(R.id.question_answer_root);
		int w = root.getWidth(), h = root.getHeight();
		// Shrinking the root by 200 pixels stands for the keyboard showing; the editor must stay
		// open.
		root.layout(0, 0, w, h - 200);
		assertFalse(editor.isFinishing());
		// Restoring the first height finishes the editor. giveBack asserts that it has finished.
		root.layout(0, 0, w, h);
		giveBack(q, editor);
		// The draft text comes back into the question's answer box.
		assertEquals("Take the airport express", text(q, R.id.question_answers_input_show));

		q.findViewById(R.id.question_answers_input_show).performClick();
		Intent again = shadowOf(q).getNextStartedActivityForResult().intent;
		// Reopening passes the saved draft and the anonymous flag back to the editor.
		assertEquals("Take the airport express", again.getStringExtra("content"));
		assertTrue(again.getBooleanExtra("anno", false));
		editor = Robolectric.buildActivity(QuestionAnswerActivity.class, again).setup().get();
		// The rebuilt editor is given window focus before its commit is clicked.
		editor.onWindowFocusChanged(true);
		editor.findViewById(R.id.question_answers_btn_commit).performClick();
		giveBack(q, editor);
		Host.until(() -> rows(q).size() == 1);
		assertEquals("Take the airport express", text(rows(q).get(0), R.id.answer_content));
		// The posted answer carries the anonymous mark.
		assertTrue(visible(rows(q).get(0), R.id.question_anonimag));
		// The answer box empties after a successful post.
		assertEquals("", text(q, R.id.question_answers_input_show));
		assertNoDialogShowing();

		q.findViewById(R.id.system_btn_back).performClick();
		// Having answered, going back asks the caller to refresh its questions.
		assertTrue(shadowOf(q).getResultIntent().getBooleanExtra("INTENT_REFRESH_QUESITONS", false));
	}

	// ---------------------------------------------------------------- job 19

	@Test
	public void agreeThankAndBestReachTheServerAndRestyleTheirButtons() throws Exception {
		String asker = name("asker");
		String qid = ask(sid(asker), "Best dumplings in town?");
		answer(sid(name("ans")), qid, "North gate stall");
		answer(sid(name("ans")), qid, "The old market");
		signIn(name("viewer"));
		QuestionIndexActivity v = open(qid, null);
		// Rows run newest first, so index 1 is "North gate stall".
		View row = rows(v).get(1);
		row.findViewById(R.id.answer_agree_btn).performClick();
		Host.until(() -> "Agreed(1)".equals(text(row, R.id.answer_agree_btn)));
		// Once agreed, the button loses its click listener, so a second agree sends nothing.
		assertFalse(row.findViewById(R.id.answer_agree_btn).hasOnClickListeners());

		signIn(asker);
		QuestionIndexActivity q = open(qid, null);
		View first = rows(q).get(0), second = rows(q).get(1);
		// The asker sees the viewer's agreement as a count on the plain label.
		assertEquals("Agree(1)", text(second, R.id.answer_agree_btn));
		second.findViewById(R.id.answer_thank_btn).performClick();
		Host.until(() -> "Thanked".equals(text(second, R.id.answer_thank_btn)));
		second.findViewById(R.id.answer_best_btn).performClick();
		// Picking the best shows the badge on that row.
		Host.until(() -> visible(second, R.id.answer_best_image));
		assertFalse(visible(first, R.id.answer_best_btn));
		// Afterwards no row offers a best button, and the question's icon switches to the best
		// state.
		assertFalse(visible(second, R.id.answer_best_btn));
		assertEquals(R.drawable.answer_status_best, resId(((ImageView) q.findViewById(R.id.question_status_icon)).getDrawable()));

		// read back: resolved, the best answer first with its badge, no best buttons left
		QuestionIndexActivity again = open(qid, null);
		// On a fresh load the best answer moves to the top.
		View best = rows(again).get(0);
		assertEquals("North gate stall", text(best, R.id.answer_content));
		assertTrue(visible(best, R.id.answer_best_image));
		assertEquals("Thanked", text(best, R.id.answer_thank_btn));
		assertFalse(visible(rows(again).get(1), R.id.answer_best_btn));
	}

	// ---------------------------------------------------------------- job 20

	@Test
	public void askerChangesTheRecommendedExperts() throws Exception {
		String other = ask(sid(name("asker")), "Warm-up question");
		// Seven new users answer an unrelated question first, so users other than the asker have
		// answers on the server.
		for (int i = 0; i < 7; i++) {
			answer(sid(name("expert")), other, "reply " + i);
		}
		String asker = name("asker");
		String qid = ask(sid(asker), "Who knows old cameras?");
		signIn(name("viewer"));
		// Only the asker sees the change button.
		assertFalse(visible(open(qid, null), R.id.question_change_btn));

		signIn(asker);
		QuestionIndexActivity q = open(qid, null);
		assertTrue(visible(q, R.id.question_change_btn));
		String before = expertTags(q);
		q.findViewById(R.id.question_change_btn).performClick();
		// The change counts as done only when the tags differ from before and the list is showing.
		Host.until(() -> !expertTags(q).equals(before) && visible(q, R.id.question_telents_list));
		// The new experts' tags hold avatar paths.
		assertTrue(expertTags(q).contains("/avatar/"));
	}

	// ---------------------------------------------------------------- job 21

	@Test
	public void followUpThreadShowsBubblesAndTakesAFollowUp() throws Exception {
		String asker = name("asker");
		String qid = ask(sid(asker), "Where to fix a bike?");
		String b = sid(name("ans"));
		String aid = answer(b, qid, "Bike shop on 5th");
		signIn(asker);
		QuestionIndexActivity q = open(qid, null);
		View row = rows(q).get(0);
		// The follow-up count starts at 0.
		assertEquals("0", text(row, R.id.answer_subquestnum));
		row.findViewById(R.id.question_append_layout).performClick();
		Intent intent = shadowOf(q).getNextStartedActivityForResult().intent;
		assertEquals(aid, intent.getStringExtra("answerId"));
		QuestionApendAskActivity thread = Robolectric.buildActivity(QuestionApendAskActivity.class, intent).setup().get();
		// The thread opens with one bubble, the answer itself.
		Host.until(() -> bubbles(thread).size() == 1);
		assertEquals("Bike shop on 5th", text(bubbles(thread).get(0), R.id.answer_question));

		((EditText) thread.findViewById(R.id.answer_append_content)).setText("Is it open on Sunday?");
		thread.findViewById(R.id.answer_submit).performClick();
		Host.until(() -> bubbles(thread).size() == 2);
		View mine = bubbles(thread).get(1);
		assertEquals("Is it open on Sunday?", text(mine, R.id.answer_question));
		// the asker's follow-up sits on the right: its icon comes after the text
		assertNull(mine.findViewById(R.id.answer_empty_view));
		// The input is cleared after sending.
		assertEquals("", text(thread, R.id.answer_append_content));

		thread.findViewById(R.id.system_btn_back).performClick();
		giveBack(q, thread);
		// The count on the question's row rises to 1 once the thread's result is handed back.
		assertEquals("1", text(row, R.id.answer_subquestnum));
		// The answerer's session reads the thread from the server and finds the follow-up there.
		assertTrue(api(b, "aid", "24", "answerId", aid).contains("Is it open on Sunday?"));
	}

	@Test
	public void followUpsRefusedAfterThreeInARow_theAnswererRepliesAndOthersCannot() throws Exception {
		String asker = name("asker"), answerer = name("ans"), s = sid(asker);
		String qid = ask(s, "Quiet cafe to work in?");
		String aid = answer(sid(answerer), qid, "Cafe Blue");
		// The asker posts three follow-ups through the API.
		for (int i = 0; i < 3; i++) {
			api(s, "aid", "25", "answerId", aid, "content", "more " + i);
		}
		signIn(asker);
		QuestionApendAskActivity thread = thread(qid, aid);
		// Four bubbles: the answer plus the three follow-ups.
		Host.until(() -> bubbles(thread).size() == 4);
		((EditText) thread.findViewById(R.id.answer_append_content)).setText("and another");
		thread.findViewById(R.id.answer_submit).performClick();
		assertEquals("You have added three follow-ups in a row, please wait for a reply", alertMessage());
		Host.idle(300);
		// The refused follow-up never reached the server.
		assertFalse(api(s, "aid", "24", "answerId", aid).contains("and another"));

		signIn(answerer);
		QuestionApendAskActivity reply = thread(qid, aid);
		Host.until(() -> bubbles(reply).size() == 4);
		((EditText) reply.findViewById(R.id.answer_append_content)).setText("Yes, open till ten");
		reply.findViewById(R.id.answer_submit).performClick();
		// The answerer's reply makes five bubbles.
		Host.until(() -> bubbles(reply).size() == 5);
		// the answerer's own follow-up stays on the answer's (left) side
		assertNotNull(bubbles(reply).get(4).findViewById(R.id.answer_empty_view));
		// After the answerer's reply the asker may post again. The reply reports 5 follow-ups:
		// three from the asker, one from the answerer and this one.
		assertTrue(api(s, "aid", "25", "answerId", aid, "content", "thanks").contains("subQuestNum\":5"));

		signIn(name("viewer"));
		QuestionApendAskActivity seen = thread(qid, aid);
		// A viewer sees six bubbles, the answer plus five follow-ups, and gets no input bar.
		Host.until(() -> bubbles(seen).size() == 6);
		assertFalse(visible(seen, R.id.question_append_submit_layout));
	}

	@Test
	public void anAnonymousAnswersIconOpensNobodyAndAFollowUpsOpensItsWriter() throws Exception {
		String asker = sid(name("asker")), answerer = name("ans");
		String qid = ask(asker, "Cheap haircut around here?");
		// The answer is posted with anon set to Y.
		String aid = field(api(sid(answerer), "aid", "2", "questionId", qid, "answer", "Ask for Tom", "anon", "Y"), "answerId");
		api(asker, "aid", "25", "answerId", aid, "content", "Which street?");
		signIn(answerer);
		QuestionApendAskActivity thread = thread(qid, aid);
		Host.until(() -> bubbles(thread).size() == 2);
		bubbles(thread).get(0).findViewById(R.id.answer_user_icon).performClick();
		// The anonymous answer's icon starts no screen.
		assertNull(shadowOf(thread).getNextStartedActivityForResult());
		bubbles(thread).get(1).findViewById(R.id.answer_user_icon).performClick();
		// The follow-up's icon opens its writer's user page.
		assertEquals(SystemUserInfoActivity.class.getName(),
				shadowOf(thread).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	// ---------------------------------------------------------------- job 22

	@Test
	public void forwardCountsDownFrom140AndTheAlertClosesTheScreen() throws Exception {
		String a = sid(name("asker"));
		String qid = ask(a, "Is the river walk safe at night?");
		signIn(name("viewer"));
		QuestionIndexActivity q = open(qid, null);
		assertTrue(visible(q, R.id.system_btn_share));
		q.findViewById(R.id.system_btn_share).performClick();
		Intent intent = shadowOf(q).getNextStartedActivityForResult().intent;
		QuestionTransActivity trans = Robolectric.buildActivity(QuestionTransActivity.class, intent).setup().get();
		assertEquals("Is the river walk safe at night?", text(trans, R.id.question_tranf_edit));
		// The counter is 140 minus the text's length: the 32 characters of the question leave 108.
		assertEquals(String.valueOf(140 - 32), text(trans, R.id.question_tranf_size));
		// The counter allows 140 typed characters; the app wraps them in its template before sending.
		((EditText) trans.findViewById(R.id.question_tranf_edit)).setText("Is it safe? ".repeat(10));
		// "Is it safe? " is 12 characters, so ten copies make 120 and leave 20.
		assertEquals("20", text(trans, R.id.question_tranf_size));

		trans.findViewById(R.id.system_btn_commit).performClick();
		Host.until(() -> "The question has been forwarded".equals(alertMessage()));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the alert closes the screen.
		Host.until(trans::isFinishing);
		// The question read back from the server now shows the forward in its speExt field.
		assertTrue(field(api(a, "aid", "3", "questionId", qid), "speExt").contains("1"));
	}

	// ---------------------------------------------------------------- job 23

	@Test
	public void bigPictureFitsCentresDragsZoomsAndClosesOnATap() throws Exception {
		String a = sid(name("asker"));
		String qid = ask(a, "What flower is this?", "picId", upload(a, 1280, 640));
		signIn(name("viewer"));
		QuestionIndexActivity q = open(qid, null);
		// the picture is tapped once it shows, so both screens do not fetch it at the same time
		ImageView picture = q.findViewById(R.id.question_image);
		// The test waits until the image view holds a real picture, not the no_pic placeholder.
		Host.until(() -> picture.getDrawable() != null && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.no_pic);
		picture.performClick();
		Intent intent = shadowOf(q).getNextStartedActivityForResult().intent;
		// The big screen is given the pic_516 file.
		assertTrue(intent.getStringExtra("big_url").endsWith("_516.jpg"));
		ImageShowActivity show = Robolectric.buildActivity(ImageShowActivity.class, intent).setup().get();
		ImageView image = show.findViewById(R.id.question_image_view);
		// The image matrix stays identity until the picture is laid out.
		Host.until(() -> image.getDrawable() != null && !image.getImageMatrix().isIdentity());
		int w = show.getResources().getDisplayMetrics().widthPixels;
		float[] m = values(image.getImageMatrix());
		// The 1280-wide picture is scaled to the screen width.
		assertEquals(w / 1280f, m[Matrix.MSCALE_X], 0.001f);
		assertEquals(0f, m[Matrix.MTRANS_X], 0.5f);
		// With a 2:1 picture the width fits exactly, so it sits at x 0 and is centred lower down
		// by a positive y offset.
		assertTrue(m[Matrix.MTRANS_Y] > 0);

		drag(image, 50, 30);
		float[] moved = values(image.getImageMatrix());
		// A 50-pixel drag moves the picture by the same 50 pixels.
		assertEquals(m[Matrix.MTRANS_X] + 50, moved[Matrix.MTRANS_X], 0.5f);
		assertFalse(show.isFinishing());
		pinch(image, 100, 200);
		// Spreading the fingers from 100 to 200 pixels apart doubles the scale.
		assertEquals(moved[Matrix.MSCALE_X] * 2, values(image.getImageMatrix())[Matrix.MSCALE_X], 0.01f);
		assertFalse(show.isFinishing());

		// A tap with no movement closes the screen with RESULT_OK.
		tap(image);
		assertTrue(show.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(show).getResultCode());
	}

	@Test
	public void questionImageAndAnswerSettingOpenFromTheirIntents() throws Exception {
		String a = sid(name("asker"));
		// The big picture's URL is read from the question's reply on the server.
		String url = field(api(a, "aid", "3", "questionId", ask(a, "Which bird?", "picId", upload(a, 640, 320))), "imgUrl_big");
		signIn(name("viewer"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), QuestionImageActivity.class).putExtra("big_url", url);
		QuestionImageActivity show = Robolectric.buildActivity(QuestionImageActivity.class, i).setup().get();
		ImageView image = show.findViewById(R.id.question_image_view);
		Host.until(() -> image.getDrawable() != null && !image.getImageMatrix().isIdentity());
		float scale = values(image.getImageMatrix())[Matrix.MSCALE_X];
		// The 640-wide picture is scaled to the screen width.
		assertEquals(show.getResources().getDisplayMetrics().widthPixels / 640f, scale, 0.001f);
		drag(image, 40, 0);
		// It starts at x 0, so after a 40-pixel drag it sits at 40.
		assertEquals(values(image.getImageMatrix())[Matrix.MTRANS_X], 40f, 0.5f);

		Intent s = new Intent(RuntimeEnvironment.getApplication(), QuestionAnswerSettingActivity.class)
				.putExtra("isSync", true).putExtra("isAnno", false);
		QuestionAnswerSettingActivity setting = Robolectric.buildActivity(QuestionAnswerSettingActivity.class, s).setup().get();
		assertTrue(((android.widget.CheckBox) setting.findViewById(R.id.answer_setting_sync)).isChecked());
		// Turning anonymous on unchecks sync.
		setting.findViewById(R.id.answer_setting_niming).performClick();
		assertFalse(((android.widget.CheckBox) setting.findViewById(R.id.answer_setting_sync)).isChecked());
		setting.findViewById(R.id.system_btn_back).performClick();
		Intent result = shadowOf(setting).getResultIntent();
		// Back returns both flags: anonymous on, sync off.
		assertTrue(result.getBooleanExtra("isAnno", false));
		assertFalse(result.getBooleanExtra("isSync", true));
	}

	// ---------------------------------------------------------------- the phone's side

	private static String name(String prefix) {
		// For example, the third call with the prefix asker, at a nanoTime ending in 482913, gives
		// "asker3_482913".
		return prefix + (++serial) + "_" + System.nanoTime() % 1000000;
	}

	/** Signs in through the app's own Sina login screen. */
	private static void signIn(String name) {
		// Fills in the app's login screen with the name and a fixed password and taps login. It
		// blocks until the screen finishes.
		SinaLoginActivity login = Robolectric.buildActivity(SinaLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.sina_username)).setText(name);
		((EditText) login.findViewById(R.id.sina_password)).setText("pw");
		login.findViewById(R.id.login_btn_sina).performClick();
		Host.until(login::isFinishing);
	}

	/** Opens the question as the home, message and channel lists do; number is AskPanel's extra. */
	private static QuestionIndexActivity open(String qid, Integer number) {
		// A null number leaves the extra out, as every caller but AskPanel's path does.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), QuestionIndexActivity.class).putExtra("questionId", qid);
		if (number != null) {
			i.putExtra("number", number);
		}
		QuestionIndexActivity q = Robolectric.buildActivity(QuestionIndexActivity.class, i).setup().get();
		// Returns only when the loading view has gone, so the fields can be read at once.
		Host.until(() -> !visible(q, R.id.question_index_loader));
		return q;
	}

	private static QuestionApendAskActivity thread(String qid, String aid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), QuestionApendAskActivity.class)
				.putExtra("questionId", qid).putExtra("answerId", aid);
		// Unlike open, this returns without waiting; callers wait for the bubbles themselves.
		return Robolectric.buildActivity(QuestionApendAskActivity.class, i).setup().get();
	}

	private static QuestionAnswerActivity editor(QuestionIndexActivity q) {
		// Takes the next started intent and checks that it is the answer editor before building
		// it.
		Intent intent = shadowOf(q).getNextStartedActivityForResult().intent;
		assertEquals(QuestionAnswerActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(QuestionAnswerActivity.class, intent).setup().get();
	}

	/** Hands a finished screen's result back to the screen that started it, as the host does. */
	private static void giveBack(Activity to, Activity from) {
		// Fails if the screen has not finished.
		assertTrue(from.isFinishing());
		// The request intent only names the finished screen's class; its result code and data are
		// passed on as set.
		shadowOf(to).receiveResult(new Intent(from, from.getClass()), shadowOf(from).getResultCode(),
				shadowOf(from).getResultIntent());
	}

	private static void filter(QuestionIndexActivity q, int which) {
		q.findViewById(R.id.question_answer_filter_btn).performClick();
		// Opens the filter dialog and clicks the item at the given index.
		ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
		dialog.clickOnItem(which);
	}

	private static String alertMessage() {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Returns null when no alert exists or the latest one is no longer showing.
		return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
	}

	private static void assertNoDialogShowing() {
		// Every dialog shown so far must be closed by now.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
	}

	private static List<View> rows(QuestionIndexActivity q) {
		return children(q.findViewById(R.id.question_answers_list));
	}

	private static List<View> bubbles(QuestionApendAskActivity a) {
		return children(a.findViewById(R.id.answer_append_listview));
	}

	private static List<View> children(View v) {
		List<View> list = new ArrayList<View>();
		// The view must be a ViewGroup. Only its direct children are listed, in layout order.
		for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			list.add(((ViewGroup) v).getChildAt(i));
		}
		return list;
	}

	private static String expertTags(QuestionIndexActivity q) {
		StringBuilder sb = new StringBuilder();
		for (View v : children(q.findViewById(R.id.question_telents_list))) {
			// A child without a tag adds "null". Any change in the tags therefore changes the
			// joined string.
			sb.append(v.getTag()).append(' ');
		}
		return sb.toString();
	}

	private static String text(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		// The view must be a TextView.
		return ((TextView) v).getText().toString();
	}

	private static boolean visible(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		// isShown is false when the view or any of its ancestors is not visible.
		return v.isShown();
	}

	private static int resId(android.graphics.drawable.Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	private static float[] values(Matrix m) {
		float[] v = new float[9];
		m.getValues(v);
		return v;
	}

	// ---------------------------------------------------------------- touches

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are equal. The event is recycled right after dispatch.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static void drag(View v, float dx, float dy) {
		// Starts at (100, 100). The halfway move gives move handlers an intermediate step before
		// the end point.
		touch(v, MotionEvent.ACTION_DOWN, 100, 100);
		touch(v, MotionEvent.ACTION_MOVE, 100 + dx / 2, 100 + dy / 2);
		touch(v, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy);
		touch(v, MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
	}

	private static void pullUp(QuestionIndexActivity q) {
		View scroll = q.findViewById(R.id.question_container);
		// Scrolls to the bottom, then drags up by 400 pixels to pull past the end.
		scroll.scrollTo(0, ((com.brivonex.mobile.ui.view.SimpleScrollView) scroll).getMaxScrollY());
		drag(scroll, 0, -400);
	}

	private static void tap(View v) {
		// Down and up at the same point, with no move.
		touch(v, MotionEvent.ACTION_DOWN, 100, 100);
		touch(v, MotionEvent.ACTION_UP, 100, 100);
	}

	/** Two fingers from `from` to `to` pixels apart, about the point (150, 150). */
	private static void pinch(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		props[1].id = 1;
		// The first finger goes down alone at 150 - from / 2, for example at 100 when from is 100.
		touch(v, MotionEvent.ACTION_DOWN, 150 - from / 2, 150);
		// The three events below use these spans: the second finger lands at the from span, then
		// both move to the to span, then the second finger lifts.
		float[] spans = { from, to, to };
		// The pointer index is shifted into the action so that these events refer to the second
		// finger.
		int[] actions = { MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) };
		for (int i = 0; i < 3; i++) {
			MotionEvent.PointerCoords[] c = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			// Both fingers sit on y 150, symmetric about x 150. A span of 200 places them at 50
			// and 250.
			c[0].x = 150 - spans[i] / 2;
			c[1].x = 150 + spans[i] / 2;
			c[0].y = c[1].y = 150;
			MotionEvent e = MotionEvent.obtain(t, t, actions[i], 2, props, c, 0, 0, 1, 1, 0, 0, 0, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		// The last finger lifts at 150 + to / 2.
		touch(v, MotionEvent.ACTION_UP, 150 + to / 2, 150);
	}

	// ---------------------------------------------------------------- other users, over HTTP as the app posts

	private static String post(String path, byte[] body, String... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			// Joins the pairs as key=value with "&" between them, URL-encoding each value in
			// UTF-8. An odd count of arguments would make kv[i + 1] throw.
			b.append(b.length() == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		// With no body, the pairs go as a form body; with a body, they go in the query string and
		// the bytes are sent raw.
		boolean form = body == null;
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8780" + path + (form ? "" : "?" + b)).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", form ? "application/x-www-form-urlencoded" : "application/octet-stream");
		c.getOutputStream().write(form ? b.toString().getBytes(StandardCharsets.UTF_8) : body);
		// The whole reply is read as UTF-8 text. An error status makes getInputStream throw.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static String field(String json, String key) {
		// Captures the value up to the next quote, comma or brace, whether quoted or not. In
		// {"qid":"42","n":5}, qid gives 42 and n gives 5. A value containing a comma is cut there;
		// a missing key gives null.
		Matcher m = Pattern.compile("\"" + key + "\":\"?([^\",}]*)").matcher(json);
		return m.find() ? m.group(1) : null;
	}

	private static String sid(String name) throws Exception {
		// The name goes Base64-encoded with a fixed password field to /auth, and the session id is
		// taken from the reply.
		String b64 = Base64.getEncoder().encodeToString(name.getBytes(StandardCharsets.UTF_8));
		return field(post("/auth", null, "sinaName", b64, "sinaPassword", "cHc="), "sessionId");
	}

	private static String api(String sid, String... kv) throws Exception {
		// Puts sid first, then the caller's pairs in order.
		String[] all = new String[kv.length + 2];
		all[0] = "sid";
		all[1] = sid;
		System.arraycopy(kv, 0, all, 2, kv.length);
		return post("/api", null, all);
	}

	private static String ask(String sid, String text, String... more) throws Exception {
		// Puts aid 1 and the text first, then any extra pairs, and returns the new question's id.
		String[] kv = new String[more.length + 4];
		kv[0] = "aid";
		kv[1] = "1";
		kv[2] = "mainContent";
		kv[3] = text;
		System.arraycopy(more, 0, kv, 4, more.length);
		return field(api(sid, kv), "qid");
	}

	private static String answer(String sid, String qid, String text) throws Exception {
		String reply = api(sid, "aid", "2", "questionId", qid, "answer", text, "anon", "N");
		// The reply is used as the failure message if it has no answerId.
		assertNotNull(reply, field(reply, "answerId"));
		return field(reply, "answerId");
	}

	/** Uploads a picture in the three sizes, as AskPanel does; returns its id. */
	private static String upload(String sid, int w, int h) throws Exception {
		byte[][] p = new byte[3][];
		// Each smaller picture keeps the ratio. For 800x400 the sizes are 800x400, 400x200 and
		// 200x100.
		int[] widths = { w, w / 2, w / 4 };
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		for (int i = 0; i < 3; i++) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(widths[i], widths[i] * h / w, BufferedImage.TYPE_INT_RGB), "png", out);
			p[i] = out.toByteArray();
			// The three PNGs go back to back in one body. Their byte lengths are sent as pic_516,
			// pic_240 and pic_120 so that the body can be split again.
			all.write(p[i]);
		}
		return field(post("/upload", all.toByteArray(), "sid", sid, "pic_516", "" + p[0].length, "pic_240", "" + p[1].length,
				"pic_120", "" + p[2].length), "id");
	}
}
