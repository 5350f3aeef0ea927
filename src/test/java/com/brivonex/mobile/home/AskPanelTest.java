/*
 * Drives the home screen's ask panel against the running server. Each test signs in a fresh user,
 * types into ask_content and submits. submit() then takes the questionId from the
 * QuestionIndexActivity that was started, and Home.question reads the stored question back to
 * check its content, photos, flags, reward and place. The photo helpers run in a fixed order:
 * photoMenu taps the camera button and picks an item, then shoot or receiveResult answers the
 * activity that item started. Home.closeAll in tearDown ends every screen the test started.
 */
package com.brivonex.mobile.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;

import com.brivonex.mobile.Host;
import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.SystemHomeActivity;
import com.brivonex.mobile.activity.question.QuestionIndexActivity;
import com.brivonex.mobile.activity.wonderful.MapSearchActivity;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.base.activity.BaseActivity;
import com.brivonex.mobile.net.response.json.ResultMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: asking a question from the home screen's ask panel. */
@RunWith(RobolectricTestRunner.class)
public class AskPanelTest {

	/**
	 * Set by signInHome or directly by a test. Every helper reads views and started intents from
	 * it, so it must be assigned before any helper runs.
	 */
	private SystemHomeActivity home;

	@Before
	public void setUp() throws Exception {
		Host.firstRun();
	}

	@After
	public void tearDown() {
		Home.closeAll();
	}

	private void signInHome(String prefix) {
		// Home.name appends a nanosecond stamp to the prefix, so each run signs in a user the
		// server has not seen.
		Home.signIn(Home.name(prefix));
		home = Home.home();
		Host.idle(200);
	}

	private void type(String text) {
		((EditText) home.findViewById(R.id.ask_content)).setText(text);
	}

	/** Taps submit and returns the question id of the QuestionIndexActivity it opens. */
	private String submit() {
		// The start can come after the click returns. So the helper first waits on peek, which
		// leaves the intent queued, and then takes it with getNext, which removes it so later
		// checks see the next start.
		home.findViewById(R.id.system_btn_ask).performClick();
		Host.until(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
		Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(QuestionIndexActivity.class.getName(), open.getComponent().getClassName());
		return open.getStringExtra("questionId");
	}

	/** Taps the camera button and picks an item of the dialog it shows; returns the items. */
	private String[] photoMenu(int item) {
		home.findViewById(R.id.ask_camera).performClick();
		// The items are read before clickOnItem so the caller can check which menu was showing,
		// for example the ask_choose_items_2 list once a photo is attached.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String[] items = Arrays.stream(shadowOf(dialog).getItems()).map(CharSequence::toString).toArray(String[]::new);
		shadowOf(dialog).clickOnItem(item);
		return items;
	}

	private static int[] size(String url) throws Exception {
		byte[] data = new URL(url).openStream().readAllBytes();
		// decodeByteArray returns null for bytes it cannot decode, so a reply that is not an image
		// fails here with a NullPointerException on getWidth.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		return new int[] { bitmap.getWidth(), bitmap.getHeight() };
	}

	/** The camera app returns a small picture in the "data" extra. */
	private void shoot(int width, int height) {
		// Takes, and so consumes, the request the last photoMenu(0) click started. The action
		// check fails the test if that item started anything else.
		IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		// The reply carries a blank ARGB_8888 bitmap of the given size under "data". receiveResult
		// then hands it to the home's onActivityResult with RESULT_OK.
		Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
		shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, shot);
	}

	private static int files(String prefix) {
		// listFiles returns null when the image directory is missing, so this throws rather than
		// returning 0.
		return new File(CacheManager.getImageDir()).listFiles((dir, n) -> n.startsWith(prefix)).length;
	}

	@Test
	public void cameraPhotoIsUploadedInThreeSizesAndTheNewQuestionOpens() throws Exception {
		signInHome("ask");
		// the home screen's first focus stores the screen's width
		home.onWindowFocusChanged(true);
		assertEquals(home.getResources().getDisplayMetrics().widthPixels, CacheManager.getScreenWidth());
		photoMenu(0);
		// An 800x600 shot is 4:3, and each size checked below keeps that ratio: 516x387, 240x180
		// and 120x90 all divide as 4 to 3.
		shoot(800, 600);
		type("What is this odd tower?");
		assertEquals("52", Host.text(home, R.id.ask_size_text));

		ResultMap question = Home.question(submit());
		assertEquals("What is this odd tower?", question.getString("content"));
		assertArrayEquals(new int[] { 516, 387 }, size(question.getString("imgUrl_big")));
		assertArrayEquals(new int[] { 240, 180 }, size(question.getString("imgUrl")));
		assertArrayEquals(new int[] { 120, 90 }, size(question.getString("qImage")));
		// Submitting empties ask_content, so the panel is ready for the next question.
		assertEquals("", Host.text(home, R.id.ask_content));
	}

	@Test
	public void emptyAndShortQuestionsAreRefused() {
		signInHome("short");
		home.findViewById(R.id.system_btn_ask).performClick();
		assertEquals(home.getString(R.string.lable_ask_must), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Dismissing the empty-content alert lets the next getLatestAlertDialog check read a fresh
		// message.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Android prepares the alert on every show, and BaseActivity then drops it; Robolectric
		// prepares it once only, so the host drops it here.
		home.removeDialog(BaseActivity.DIALOG_ALERT_MESSAGE);
		// "Why?" is not empty, so it passes the first check and reaches the length check, which
		// answers with lable_ask_content_length.
		type("Why?");
		home.findViewById(R.id.system_btn_ask).performClick();
		assertEquals(home.getString(R.string.lable_ask_content_length),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// After 300 ms nothing has been started, so a refused question never reaches
		// QuestionIndexActivity.
		Host.idle(300);
		assertNull(shadowOf(home).getNextStartedActivityForResult());
	}

	@Test
	public void anonymousTurnsSyncOffAndSyncTurnsAnonymousOff() {
		signInHome("anon");
		// Anonymous and Sina sync exclude each other. Selecting niming gives it its selected
		// drawable and leaves the Sina button on its plain one, and the stored question carries
		// anon "Y".
		home.findViewById(R.id.ask_niming).performClick();
		assertEquals(home.getString(R.string.lable_ask_toast_niming), Host.text(home, R.id.ask_mask_toast));
		assertEquals(R.drawable.ask_niming_s, background(R.id.ask_niming));
		assertEquals(R.drawable.ask_sina, background(R.id.ask_syna_weibo));
		type("Anyone know a quiet cafe?");
		assertEquals("Y", Home.question(submit()).getString("anon"));

		// Tapping niming again clears it, then tapping Sina selects sync. The drawables swap, and
		// the next question is stored with anon "N".
		home.findViewById(R.id.ask_niming).performClick();
		home.findViewById(R.id.ask_syna_weibo).performClick();
		assertEquals(R.drawable.ask_sina_s, background(R.id.ask_syna_weibo));
		assertEquals(R.drawable.ask_niming, background(R.id.ask_niming));
		type("Anyone know a loud cafe?");
		assertEquals("N", Home.question(submit()).getString("anon"));
	}

	private int background(int id) {
		// Reads which drawable resource created the view's background; that is the only visible
		// sign of a toggle's state here.
		return shadowOf(home.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void rewardNeedsTwentyPropertyAndIsSpent() throws Exception {
		String rich = Home.name("rich");
		Home.signIn(rich);
		home = Home.home();
		home.findViewById(R.id.ask_xuanshang).performClick();
		assertEquals(home.getString(R.string.lable_ask_toast_xuanshang), Host.text(home, R.id.ask_mask_toast));
		type("Who fixes bikes near here?");
		// A new user holds 100 property, as MyInfoTest also checks, so a reward of 20 leaves 80 in
		// the cached user info.
		assertEquals(20, Home.question(submit()).getInt("reward"));
		assertEquals(80, CacheManager.getUserInfo().getPropertyValue());

		String poor = Home.name("poor");
		String sid = Home.other(poor);
		// Five reward posts of 20 from the poor user's own session spend 5 × 20 = 100, leaving 0,
		// below the 20 a reward needs.
		for (int i = 0; i < 5; i++) {
			Home.act(sid, "aid=1&reward=20&mainContent=reward+" + i);
		}
		Home.signIn(poor);
		home = Home.home();
		home.findViewById(R.id.ask_xuanshang).performClick();
		// The refusal shows lable_ask_toast_xuanshang_fail and leaves the reward button on its
		// unselected drawable.
		assertEquals(home.getString(R.string.lable_ask_toast_xuanshang_fail), Host.text(home, R.id.ask_mask_toast));
		assertEquals(R.drawable.ask_xuanshang, background(R.id.ask_xuanshang));
	}

	@Test
	public void placeIsLocatedAndAnotherIsChosenOnTheMap() throws Exception {
		signInHome("place");
		// Home.fix pushes a GPS location through the shadow LocationManager. The place fields fill
		// in later, hence the wait on ask_location_text.
		Home.fix(39.9056, 116.3977);
		Host.until(() -> Host.text(home, R.id.ask_location_text).length() > 0);
		assertEquals("天安门广场", Host.text(home, R.id.ask_location_text));
		assertEquals("北京东城区东长安街", Host.text(home, R.id.ask_location_address_text));

		home.findViewById(R.id.ask_btn_otherinfos).performClick();
		// Robolectric does not run the requested screen itself, so the test builds
		// MapSearchActivity from the intent the home asked for.
		IntentForResult map = shadowOf(home).getNextStartedActivityForResult();
		MapSearchActivity search = Home.start(MapSearchActivity.class, map.intent);
		android.widget.ListView places = search.findViewById(R.id.map_item_list);
		// as a person would, search once the places around the fix are shown
		Host.until(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
		((EditText) search.findViewById(R.id.map_keywords)).setText("故宫");
		search.findViewById(R.id.map_query).performClick();
		Host.until(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0
				&& String.valueOf(places.getAdapter().getItem(0)).contains("故宫"));
		// Picks the first row, which the wait above made sure matches the keyword.
		places.performItemClick(places.getChildAt(0), 0, 0);
		search.findViewById(R.id.system_btn_back).performClick();
		// Hands the search screen's result code and intent back to the home by hand, so the home's
		// onActivityResult sees the chosen place.
		shadowOf(home).receiveResult(map.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		assertEquals("故宫博物院", Host.text(home, R.id.ask_location_text));
		assertEquals("东城区景山前街4号", Host.text(home, R.id.ask_location_address_text));

		type("Is the palace open on Monday?");
		ResultMap question = Home.question(submit());
		// The question carries the chosen place's city as askCity and its name as location.
		assertEquals("北京", question.getString("askCity"));
		assertEquals("故宫博物院", question.getString("location"));
	}

	@Test
	public void removingThePhotoDeletesTheShotAndKeepsTheGalleryFile() throws Exception {
		signInHome("remove");
		photoMenu(0);
		shoot(300, 200);
		type("What bird is this one?");
		submit();
		// After one submitted photo question, the image dir holds one file whose name starts with
		// 516.jpg.
		assertEquals(1, files("516.jpg"));
		photoMenu(0);
		shoot(300, 200);
		// Counts the ASK_ files while the new shot is attached; this is the baseline for the
		// removal below.
		int shots = files("ASK_");
		// With a photo attached, the camera dialog shows the ask_choose_items_2 menu, and its
		// first item removes the photo.
		String[] items = photoMenu(0);
		assertEquals(home.getResources().getStringArray(R.array.ask_choose_items_2)[0], items[0]);
		// Removing deletes exactly one ASK_ shot and every 516, 240 and 120 sized file, and resets
		// the camera button's drawable.
		assertEquals(shots - 1, files("ASK_"));
		assertEquals(0, files("516.jpg") + files("240.jpg") + files("120.jpg"));
		assertEquals(R.drawable.ask_camera, background(R.id.ask_camera));

		// The gallery file is written outside the image dir, so the later removal has to leave it
		// in place.
		File picked = File.createTempFile("gallery", ".jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Item 1 asks for content with ACTION_GET_CONTENT, and the reply's data is a file URI of
		// the JPEG written above.
		photoMenu(1);
		IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// Removing a gallery photo detaches it but keeps the user's own file.
		photoMenu(0);
		assertTrue(picked.exists());
		type("Where was this taken?");
		// With the photo removed, the stored question has an empty qImage.
		assertEquals("", Home.question(submit()).getString("qImage"));
	}
}
