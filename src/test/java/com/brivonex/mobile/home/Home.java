/*
 * Helpers shared by the home tests, playing both the device user and other phones. signIn and home
 * build activities through start, which records each controller in the static started list so
 * closeAll can end them after every test. other, act and post talk to the server directly with
 * form posts, giving other users' sessions and actions. question reads a question back through the
 * app's own request classes. fix feeds a GPS location to the shadow LocationManager, and row finds
 * a list row by its text.
 */
package com.brivonex.mobile.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brivonex.mobile.Host;
import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.SystemHomeActivity;
import com.brivonex.mobile.activity.login.SinaLoginActivity;
import com.brivonex.mobile.image.RequestExecutor;
import com.brivonex.mobile.image.request.http.HttpRequestConfig;
import com.brivonex.mobile.location.ActionType;
import com.brivonex.mobile.location.RequestFactory;
import com.brivonex.mobile.net.response.json.ResultMap;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Plays the host and the other phones for the home tests. */
final class Home {

	/**
	 * Shared by every test class in the package. closeAll must run in tearDown, or controllers
	 * from one test stay alive into the next.
	 */
	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	private Home() {
	}

	/** A fresh user name: the server keeps its users from test to test. */
	static String name(String prefix) {
		return prefix + "_" + System.nanoTime();
	}

	/** Signs in through the app's own Sina screen, which stores the user as after any sign-in. */
	static String signIn(String name) {
		SinaLoginActivity login = start(SinaLoginActivity.class, null);
		((EditText) login.findViewById(R.id.sina_username)).setText(name);
		((EditText) login.findViewById(R.id.sina_password)).setText("secret");
		login.findViewById(R.id.login_btn_sina).performClick();
		// Waits until the login screen is finishing, then reads the signed-in id back from
		// CacheManager's user info.
		Host.until(login::isFinishing);
		return com.brivonex.mobile.app.CacheManager.getUserInfo().getUserId();
	}

	static SystemHomeActivity home() {
		return start(SystemHomeActivity.class, null);
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() drives create, start, resume and visible, so the returned activity is fully
		// shown.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		started.add(c);
		return c.get();
	}

	/** Ends every screen started, so no home goes on polling into the next test. */
	static void closeAll() {
		for (ActivityController<?> c : started) {
			try {
				// Each controller is tried on its own, so one that fails does not keep the rest
				// from being ended.
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished by the app
			}
		}
		// Clearing the list lets the next test start with no controllers.
		started.clear();
	}

	/** The session of another phone signed in under this name. */
	static String other(String name) throws Exception {
		// Signs in through the server's /auth form and keeps only sessionId. That session then
		// acts as the named user through act.
		return new JSONObject(post("/auth", "sinaName=" + name + "&sinaPassword=secret")).getString("sessionId");
	}

	/** An action sent by another phone; returns the reply's JSON. */
	static JSONObject act(String sid, String form) throws Exception {
		// The session goes first as sid, and form must already be URL-encoded, which is why
		// callers wrap free text in enc.
		return new JSONObject(post("/api", "sid=" + sid + "&" + form));
	}

	static String post(String path, String form) throws Exception {
		// The form goes out as a UTF-8 body. getInputStream throws an IOException for an HTTP
		// error status, so a refused post fails the test instead of returning a body.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8780" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** Reads a question back from the server through the app's own request classes. */
	static ResultMap question(String questionId) {
		HttpRequestConfig request = RequestFactory.createActionRequest(ActionType.ACTION_READ_QUESTION_ANSWERS);
		request.addParam("questionId", (Object) questionId);
		// getData gives the reply's parsed data map for that question.
		return RequestExecutor.execute(request).getData();
	}

	/** A location fix from the device's GPS, which the Baidu stand-in hands on. */
	static void fix(double lat, double lng) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		// The current time keeps the fix recent.
		location.setTime(System.currentTimeMillis());
		// simulateLocation delivers the fix to the listeners registered on the shadow
		// LocationManager.
		shadowOf(manager).simulateLocation(location);
	}

	/** The list row whose texts contain the given text, laid out after scrolling to it. */
	static View row(ListView list, String text) {
		// A ListView lays out only visible rows, so each position is selected and given 40 ms
		// before the laid-out children are searched. Returns null when no row contains the text.
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			list.setSelection(p);
			Host.idle(40);
			for (int i = 0; i < list.getChildCount(); i++) {
				if (Host.texts(list.getChildAt(i)).contains(text)) {
					return list.getChildAt(i);
				}
			}
		}
		return null;
	}
}
