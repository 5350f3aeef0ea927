/*
 * Tests the profile, my-questions, settings and feedback screens. Users are signed in through
 * Steps in turn, so the user signed in last is the one the screens and actions act for. Setup data
 * such as questions and answers goes through the app's request path before the screen under test
 * is built. profile opens a profile from the user id alone and returns once the nickname shows.
 * Lists are checked by count, two entries above the number of rows (15 + 2), and rows are found by
 * their unique question text.
 */
package com.brivonex.mobile.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.brivonex.mobile.Host;
import com.brivonex.mobile.R;
import com.brivonex.mobile.location.ActionType;
import com.brivonex.mobile.activity.SystemGuideActivity;
import com.brivonex.mobile.activity.SystemHomeActivity;
import com.brivonex.mobile.activity.question.QuestionIndexActivity;
import com.brivonex.mobile.activity.user.AboutUsActivity;
import com.brivonex.mobile.activity.user.SettingActivity;
import com.brivonex.mobile.activity.user.SuggestFeedBackActivity;
import com.brivonex.mobile.activity.user.SystemUserInfoActivity;
import com.brivonex.mobile.activity.user.UserAsksActivity;
import com.brivonex.mobile.activity.wonderful.WonderfulListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

	@Before
	public void setUp() throws Exception {
		Host.firstRun();
	}

	@Test
	public void anotherUsersProfileAndFollowingHim() {
		// He is male and the viewer who signs in next is female, so his profile must show the _m
		// labels and the "his" weibo text.
		String him = Steps.name("p24h", true);
		Steps.signIn(him);
		String question = "哪里的小吃好吃 " + him;
		Steps.ask(question, "");
		Steps.signIn(Steps.name("p24f", false));
		WonderfulListActivity list = Steps.channel("13", "美食");
		Steps.row(list.findViewById(R.id.worderful_list), question).findViewById(R.id.answer_user_icon).performClick();
		SystemUserInfoActivity profile = Steps.next(list, SystemUserInfoActivity.class);
		// The profile fills in after setup; a non-empty nickname is taken as the sign it has
		// loaded.
		Host.until(() -> Host.text(profile, R.id.user_nick_name).length() > 0);
		assertEquals("0", Host.text(profile, R.id.user_fans));
		assertEquals(him, Host.text(profile, R.id.user_title));
		assertEquals(profile.getString(R.string.lable_user_questions_m), Host.text(profile, R.id.user_question_label));
		assertEquals(profile.getString(R.string.lable_user_answers_m), Host.text(profile, R.id.user_answer_label));
		assertEquals(profile.getString(R.string.lable_user_his) + profile.getString(R.string.lable_sina_weibo),
				Host.text(profile, R.id.user_weibo_tv));
		assertEquals("1", Host.text(profile, R.id.user_question_counts));
		// Another user's profile hides the settings button and offers the follow button instead of
		// the fans view.
		assertEquals(View.INVISIBLE, profile.findViewById(R.id.system_btn_set).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.user_showfans).getVisibility());

		profile.findViewById(R.id.user_addfans).performClick();
		// Following him changes the fans field from 0 to +1 and swaps the follow button for the
		// fans view.
		Host.until(() -> Host.text(profile, R.id.user_fans).equals("+1"));
		assertEquals(View.GONE, profile.findViewById(R.id.user_addfans).getVisibility());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.user_showfans).getVisibility());
	}

	/** A profile opened the way a question screen opens it (ProfileClickListener): the user id only. */
	static SystemUserInfoActivity profile(String userId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemUserInfoActivity.class);
		intent.putExtra("userId", userId);
		SystemUserInfoActivity profile = Robolectric.buildActivity(SystemUserInfoActivity.class, intent).setup().get();
		Host.until(() -> Host.text(profile, R.id.user_nick_name).length() > 0);
		return profile;
	}

	@Test
	public void myQuestionsListThanksAnAnswerAndReloads() {
		String me = Steps.name("a25m", true);
		String first = "我的第一个问题 " + me;
		String meId = Steps.signIn(me);
		String questionId = Steps.ask(first, "");
		Steps.signIn(Steps.name("a25b", false));
		// A second user answers the question, so the asker has an answer to thank.
		Steps.send(ActionType.ACTION_SUBMITANSWER, "questionId", questionId, "answer", "去看看吧", "anon", "N");
		// Signing in as the asker again makes the profile his own, which is why the settings
		// button shows.
		Steps.signIn(me);
		SystemUserInfoActivity profile = profile(meId);
		assertEquals(View.VISIBLE, profile.findViewById(R.id.system_btn_set).getVisibility());
		profile.findViewById(R.id.user_questions_layout).performClick();
		UserAsksActivity asks = Steps.next(profile, UserAsksActivity.class);
		ListView list = asks.findViewById(R.id.home_answer_list);
		Host.until(() -> list.getCount() > 2);
		Button thank = Steps.row(list, first).findViewById(R.id.answer_thank_btn);
		assertEquals(asks.getString(R.string.system_btn_thank), thank.getText().toString());
		thank.performClick();
		// The row is looked up again on every poll because the list may rebuild its views; the
		// poll ends once the button text reads thanked.
		Host.until(() -> Steps.row(list, first).findViewById(R.id.answer_thank_btn) instanceof Button
				&& ((Button) Steps.row(list, first).findViewById(R.id.answer_thank_btn)).getText().toString()
						.equals(asks.getString(R.string.system_btn_thanked)));

		list.performItemClick(Steps.row(list, first), Steps.find(list, first), 0);
		ShadowActivity.IntentForResult opened = shadowOf(asks).getNextStartedActivityForResult();
		assertEquals(QuestionIndexActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(questionId, opened.intent.getStringExtra("questionId"));
		String second = "我的第二个问题 " + me;
		Steps.ask(second, "");
		// Coming back from the question with INTENT_REFRESH_QUESITONS=true reloads the list, which
		// now holds the second question; the thanked state must survive the reload.
		shadowOf(asks).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putExtra("INTENT_REFRESH_QUESITONS", true));
		Host.until(() -> list.getCount() > 3);
		Steps.find(list, second);
		assertEquals(asks.getString(R.string.system_btn_thanked),
				((Button) Steps.row(list, first).findViewById(R.id.answer_thank_btn)).getText().toString());
	}

	@Test
	public void anotherUsersListsAndTheEmptyTextsThatFit() {
		String she = Steps.name("e25s", false);
		String sheId = Steps.signIn(she);
		String question = "她的问题 " + she;
		Steps.ask(question, "");
		String meId = Steps.signIn(Steps.name("e25m", true));
		SystemUserInfoActivity profile = profile(sheId);
		profile.findViewById(R.id.user_questions_layout).performClick();
		UserAsksActivity asks = Steps.next(profile, UserAsksActivity.class);
		// The title uses the _f form because the profile's owner is female.
		assertEquals(asks.getString(R.string.lable_user_questions_f), Host.text(asks, R.id.answers_title));
		ListView list = asks.findViewById(R.id.home_answer_list);
		Host.until(() -> list.getCount() > 2);
		Steps.find(list, question);
		profile.findViewById(R.id.user_answers_layout).performClick();
		// She has answered nothing, so her answers list shows the she-form empty text. The
		// viewer's own empty question list shows the plain one.
		assertEmpty(Steps.next(profile, UserAsksActivity.class), R.string.lable_empty_sheanswer);
		SystemUserInfoActivity mine = profile(meId);
		mine.findViewById(R.id.user_questions_layout).performClick();
		assertEmpty(Steps.next(mine, UserAsksActivity.class), R.string.lable_empty_asks);
	}

	private static void assertEmpty(UserAsksActivity asks, int text) {
		// An empty list still counts its two extra entries, so the empty text is found by
		// searching every text in the window.
		Host.until(() -> Host.texts(asks.getWindow().getDecorView()).contains(asks.getString(text)));
		assertEquals(2, ((ListView) asks.findViewById(R.id.home_answer_list)).getCount());
	}

	@Test
	public void settingsOpenTheirScreensAndLogOut() {
		String meId = Steps.signIn(Steps.name("s26", true));
		SystemUserInfoActivity profile = profile(meId);
		assertEquals(profile.getString(R.string.lable_user_mine) + profile.getString(R.string.lable_sina_weibo),
				Host.text(profile, R.id.user_weibo_tv));
		profile.findViewById(R.id.system_btn_set).performClick();
		SettingActivity settings = Steps.next(profile, SettingActivity.class);
		// The user signed in through Sina, so only the Sina badge shows.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_weibo_sina_img).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.setting_weibo_tecent_img).getVisibility());
		settings.findViewById(R.id.setting_weibo_homepage_layout).performClick();
		Intent homepage = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, homepage.getAction());
		assertEquals(settings.getString(R.string.wwo_sina_weibo_homepage), homepage.getDataString());
		settings.findViewById(R.id.setting_newer_introduce_layout).performClick();
		assertEquals(SystemGuideActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.setting_about_us_layout).performClick();
		Steps.next(settings, AboutUsActivity.class);
		settings.findViewById(R.id.setting_feedback_layout).performClick();
		Steps.next(settings, SuggestFeedBackActivity.class);

		// Logging out first asks for confirmation; the positive button must finish settings and
		// start the home screen.
		settings.findViewById(R.id.setting_logout).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		((android.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.until(settings::isFinishing);
		Intent home = shadowOf(settings).getNextStartedActivity();
		assertEquals(SystemHomeActivity.class.getName(), home.getComponent().getClassName());
		// The home intent must carry INTENT_CLOSE_WHAT set to exactly this value; 0 is the default
		// when the extra is missing.
		assertEquals(98742, home.getIntExtra("INTENT_CLOSE_WHAT", 0));
	}

	@Test
	public void messageAlertsSwitchIsKeptByTheServer() {
		String me = Steps.name("d26", false);
		Steps.signIn(me);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		CheckBox alerts = settings.findViewById(R.id.setting_no_disturb_cb);
		// Alerts start checked for a new user. Unchecking them must be confirmed by a toast, and
		// after signing in again a new settings screen must show them unchecked.
		assertTrue(alerts.isChecked());
		alerts.performClick();
		Host.until(() -> settings.getString(R.string.lable_avoid_disturb_submit_ok).equals(ShadowToast.getTextOfLatestToast()));
		Steps.signIn(me);
		CheckBox again = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.setting_no_disturb_cb);
		assertFalse(again.isChecked());
	}

	@Test
	public void checkVersionSaysLatestWhenNothingIsNewer() throws Exception {
		Steps.signIn(Steps.name("v26", true));
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		int installed = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionCode;
		// The installed version code is published as the latest, so the check finds nothing newer
		// and must show the up-to-date dialog.
		Steps.release(installed);
		settings.findViewById(R.id.setting_check_new_version_layout).performClick();
		Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
						.contains(settings.getString(R.string.lable_version_lastest)));
	}

	@Test
	public void feedbackIsCheckedThenSent() {
		Steps.signIn(Steps.name("f27", true));
		SuggestFeedBackActivity feedback = Robolectric.buildActivity(SuggestFeedBackActivity.class).setup().get();
		EditText suggestion = feedback.findViewById(R.id.feedback_suggestion_edt);
		EditText email = feedback.findViewById(R.id.feedback_email_edt);
		View send = feedback.findViewById(R.id.feedback_submit_btn);
		// A suggestion made only of spaces counts as empty and is refused before the email is
		// checked.
		suggestion.setText("   ");
		email.setText("me@example.com");
		send.performClick();
		assertEquals(feedback.getString(R.string.lable_feedback_empty_suggestion_tip), ShadowToast.getTextOfLatestToast());
		suggestion.setText("地图搜索很好用");
		// Each of these emails must be refused: empty, nothing after the @, and no @ at all; the
		// screen stays open throughout.
		for (String bad : new String[] { "", "me@", "me.example.com" }) {
			email.setText(bad);
			send.performClick();
			assertEquals(feedback.getString(R.string.lable_feedback_illegal_email), ShadowToast.getTextOfLatestToast());
		}
		assertFalse(feedback.isFinishing());
		email.setText("me.too@example.com");
		send.performClick();
		Host.until(feedback::isFinishing);
		assertEquals(feedback.getString(R.string.lable_feedback_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myQuestionsComeFifteenAPage() {
		String meId = Steps.signIn(Steps.name("g25", true));
		// Sixteen questions is one more than a page, so one question is left for a second page.
		for (int i = 1; i <= 16; i++) {
			Steps.ask("第" + i + "个问题", "");
		}
		SystemUserInfoActivity profile = profile(meId);
		assertEquals("16", Host.text(profile, R.id.user_question_counts));
		profile.findViewById(R.id.user_questions_layout).performClick();
		UserAsksActivity asks = Steps.next(profile, UserAsksActivity.class);
		ListView list = asks.findViewById(R.id.home_answer_list);
		Host.until(() -> list.getCount() == 15 + 2);
		// The list is scrolled to its last entry and dragged up to load the second page;
		// afterwards the question asked first must be listed.
		list.setSelection(list.getCount() - 1);
		Host.idle(200);
		ChannelListTest.drag(list, -600);
		Host.until(() -> list.getCount() == 16 + 2);
		Steps.find(list, "第1个问题");
	}
}
