/*
 * Shared steps for the user-screen tests. signIn drives the Sina login screen and stores the user
 * in CacheManager. send, ask and channel then act as that user, so a test must sign in before
 * asking or opening lists, and signing in again switches users. next, find and row work on the
 * activity or list a step has just produced.
 */
package com.brivonex.mobile.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brivonex.mobile.Host;
import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.login.SinaLoginActivity;
import com.brivonex.mobile.activity.wonderful.WonderfulListActivity;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.image.RequestExecutor;
import com.brivonex.mobile.image.request.http.HttpRequestConfig;
import com.brivonex.mobile.location.ActionType;
import com.brivonex.mobile.location.RequestFactory;
import com.brivonex.mobile.net.response.json.ResultMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps a user takes, shared by the user-screen tests: sign in, send an action, follow an intent, read the screen. */
final class Steps {

	private Steps() {
	}

	/** A fresh user name whose gender on the stub server is male or female (it goes by the name's hash). */
	static String name(String prefix, boolean male) {
		// The suffix counts up from the current nanosecond time in base 36, so names differ
		// between runs. The loop tries one suffix after another until the hash's lowest bit is 0
		// for male or 1 for female.
		for (long i = System.nanoTime();; i++) {
			String name = prefix + Long.toString(i, 36);
			if (((name.hashCode() & 1) == 0) == male) {
				return name;
			}
		}
	}

	/** Signs in on the Sina login screen; returns the user id. */
	static String signIn(String name) {
		SinaLoginActivity login = Robolectric.buildActivity(SinaLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.sina_username)).setText(name);
		((EditText) login.findViewById(R.id.sina_password)).setText("pw");
		login.findViewById(R.id.login_btn_sina).performClick();
		// The user id is read only after the login screen finishes, when the sign-in has stored it
		// in CacheManager.
		Host.until(login::isFinishing);
		return CacheManager.getUserInfo().getUserId();
	}

	/** Sends one action as the signed-in user, through the app's own request path. */
	static ResultMap send(ActionType action, Object... params) {
		HttpRequestConfig request = RequestFactory.createActionRequest(action);
		// Parameters alternate name and value, so ("anon", "N") adds anon=N. An odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < params.length; i += 2) {
			request.addParam((String) params[i], params[i + 1]);
		}
		return RequestExecutor.execute(request).getData();
	}

	/** Asks a question the way the ask panel does; returns its id. */
	static String ask(String text, String picId) {
		// Fixed settings for every question: not anonymous, no reward, city 北京 and an empty
		// location; only the text and picId vary.
		return send(ActionType.ACTION_SUBMITQ, "mainContent", text, "anon", "N", "reward", 0, "city", "北京",
				"location", "", "picId", picId).getString("qid");
	}

	/** Publishes the given version as the latest, as the backend's release console would. */
	static void release(int versionNo) throws java.io.IOException {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				"http://127.0.0.1:8780/release?versionNo=" + versionNo + "&forceUpdate=N").openConnection();
		// Any status other than 200 fails the calling test.
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}

	/** Builds the activity the given one has just started, from the very intent it sent. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Robolectric's getNextStartedActivity removes the intent it returns, so repeated calls
		// read the started screens one by one in order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens a channel's list from the intent the home screen sends (SystemHomeActivity.openWonderfulList). */
	static WonderfulListActivity channel(String actionId, String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WonderfulListActivity.class);
		intent.putExtra("actionId", actionId);
		intent.putExtra("actionName", name);
		WonderfulListActivity list = Robolectric.buildActivity(WonderfulListActivity.class, intent).setup().get();
		ListView rows = list.findViewById(R.id.worderful_list);
		// Returns only once the list has an adapter, so callers can count and read rows straight
		// away.
		Host.until(() -> rows.getAdapter() != null);
		return list;
	}

	/** Scrolls the list to the question with the given text; returns its position. */
	static int find(ListView list, String question) {
		for (int p = 0; p < list.getCount(); p++) {
			Object item = list.getItemAtPosition(p);
			if (item instanceof ResultMap && question.equals(((ResultMap) item).getString("content"))) {
				// Selecting the position brings its row among the list's child views, which row
				// relies on.
				list.setSelection(p);
				Host.idle(100);
				return p;
			}
		}
		throw new AssertionError("not listed: " + question);
	}

	/** The row shown for the question with the given text. */
	static View row(ListView list, String question) {
		// getChildAt counts only visible rows, hence the offset from the first visible position.
		return list.getChildAt(find(list, question) - list.getFirstVisiblePosition());
	}
}
