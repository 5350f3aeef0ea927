/*
 * Checks a channel's question list as a second user sees it. One user asks 16 questions: two with
 * an uploaded picture and 14 text-only ones. Another user then opens the channel. The test pages
 * the list by dragging up past its last entry and reloads it by dragging down from the top. upload
 * builds the three picture sizes and the query string the uploader is sent, and drag fakes the
 * touch gesture both list actions rely on. Rows are found by question text that ends with the
 * asker's fresh name, so questions from other tests never match.
 */
package com.brivonex.mobile.user;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivonex.mobile.Host;
import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.ImageShowActivity;
import com.brivonex.mobile.activity.question.QuestionIndexActivity;
import com.brivonex.mobile.activity.user.SystemUserInfoActivity;
import com.brivonex.mobile.activity.wonderful.WonderfulListActivity;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.polling.FileUploader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

	@Before
	public void setUp() throws Exception {
		Host.firstRun();
	}

	/** Uploads a picture the way the ask panel does (three sizes in one body); returns its id. */
	static String upload() throws Exception {
		File[] sizes = new File[3];
		// The query starts with the current session id, so a user must be signed in before calling
		// this.
		StringBuilder url = new StringBuilder(CacheManager.getUserInfo().getUploadImageUrl() + "?sid=" + CacheManager.getUserInfo().getSessionId());
		// Sides run largest first, so sizes[0] is the 516-pixel file, the one the picture screen's
		// big_url ends with as _516.jpg.
		int[] side = { 516, 240, 120 };
		for (int i = 0; i < 3; i++) {
			sizes[i] = File.createTempFile("pic", ".jpg");
			ImageIO.write(new BufferedImage(side[i], side[i], BufferedImage.TYPE_INT_RGB), "jpg", sizes[i]);
			// Each size appends its own byte length to the query, for example &pic_240=<length of
			// the 240 file>, so the url describes all three parts of the body.
			url.append("&pic_").append(side[i]).append('=').append(sizes[i].length());
		}
		String reply = FileUploader.upload(sizes[0], sizes[1], sizes[2], url.toString());
		return new JSONObject(reply).getString("id");
	}

	/** A finger drags the list by dy pixels and lets go. */
	static void drag(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		// Dragging up (dy < 0) starts low at y=700 so the finger stays on screen; with dy=-600 it
		// ends at y=100, while a downward drag starts at y=100.
		float y = dy > 0 ? 100 : 700;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		// Twenty moves 10 ms apart, each a further dy/20 (30 px for dy=600); the lift at 220 ms
		// comes one step after the last move at 200 ms.
		for (int i = 1; i <= 20; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, y + dy * i / 20, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, y + dy, 0));
	}

	@Test
	public void channelListPagesAndOpensQuestionUserAndPicture() throws Exception {
		String asker = Steps.name("c28a", true);
		String askerId = Steps.signIn(asker);
		String picId = upload();
		String closed = "为什么有广告 " + asker;
		String open = "神奇的照片 " + asker;
		Steps.ask(closed, picId);
		String openId = Steps.ask(open, picId);
		for (int i = 0; i < 14; i++) {
			Steps.ask("神奇 " + i + " " + asker, "");
		}
		Steps.signIn(Steps.name("c28b", false));
		WonderfulListActivity list = Steps.channel("6", "神奇");
		ListView rows = list.findViewById(R.id.worderful_list);
		// Only the first page is in: 15 of the 16 questions plus two header or footer entries,
		// which ListView.getCount includes.
		assertEquals(15 + 2, rows.getCount());

		View row = Steps.row(rows, open);
		assertEquals(View.VISIBLE, row.findViewById(R.id.answer_pic).getVisibility());
		row.findViewById(R.id.answer_pic).performClick();
		Intent picture = shadowOf(list).getNextStartedActivity();
		assertEquals(ImageShowActivity.class.getName(), picture.getComponent().getClassName());
		assertTrue(picture.getStringExtra("big_url").endsWith("/pic/" + picId + "_516.jpg"));
		row.findViewById(R.id.answer_user_icon).performClick();
		Intent user = shadowOf(list).getNextStartedActivity();
		assertEquals(SystemUserInfoActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(askerId, user.getStringExtra("userId"));
		// The click goes to the whole row at its current position; Steps.find also scrolls the row
		// into view before returning the position.
		rows.performItemClick(row, Steps.find(rows, open), 0);
		Intent question = shadowOf(list).getNextStartedActivity();
		assertEquals(QuestionIndexActivity.class.getName(), question.getComponent().getClassName());
		assertEquals(openId, question.getStringExtra("questionId"));

		// The list is scrolled to its last entry and then dragged up past it, which must load a
		// second page before the count grows beyond one page.
		rows.setSelection(rows.getCount() - 1);
		Host.idle(200);
		drag(rows, -600);
		Host.until(() -> rows.getCount() > 15 + 2);
		// This question was asked with the same picture id as the open one, yet its row must keep
		// the picture view gone.
		assertEquals(View.GONE, Steps.row(rows, closed).findViewById(R.id.answer_pic).getVisibility());
		// the closed question keeps its asker's avatar
		Host.until(() -> shadowOf(((ImageView) Steps.row(rows, closed).findViewById(R.id.answer_user_icon)).getDrawable())
				.getCreatedFromResId() != R.drawable.no_pic_header);

		String newest = "神奇 刚刚 " + asker;
		// This question is asked after the list was loaded, so only the downward drag from the top
		// can bring it in. It must then sit at position 1, and the count must drop back to a
		// single page.
		Steps.ask(newest, "");
		rows.setSelection(0);
		Host.idle(200);
		drag(rows, 600);
		Host.until(() -> newest.equals(((com.brivonex.mobile.net.response.json.ResultMap) rows.getItemAtPosition(1)).getString("content")));
		assertEquals(15 + 2, rows.getCount());
	}
}
