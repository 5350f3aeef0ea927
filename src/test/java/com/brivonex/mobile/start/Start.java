/*
 * Drives the app in place of the Android system: next builds the activity another one asked to
 * start and keeps its controller, result hands a finished activity's result back, and toHome
 * delivers an intent to the running home screen. loginButtons, signInSina and signInQq build on
 * these to walk from launch to home, settings opens Settings, and loseSession swaps the stored
 * session id. post and otherUser act as a second person by sending forms straight to the server
 * over HTTP.
 */
package com.brivonex.mobile.start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.brivonex.mobile.Host;
import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.SystemHomeActivity;
import com.brivonex.mobile.activity.SystemInitActivity;
import com.brivonex.mobile.activity.login.TencentLoginActivity;
import com.brivonex.mobile.activity.user.SettingActivity;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.IdentityHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Plays the host for the start jobs: builds the activities the app starts and hands results back. */
final class Start {

	/**
	 * The map is keyed by instance, since an activity is looked up by the very object next
	 * returned.
	 */
	private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new IdentityHashMap<>();

	private Start() {
	}

	/** A user name not used before on the server, which keeps its users across test runs. */
	static String fresh(String prefix) {
		// The clock in base 36 keeps the suffix short: a nanoTime of 1000000 gives fresh("bg") =
		// "bg-lfls".
		return prefix + "-" + Long.toString(System.nanoTime(), 36);
	}

	/** Builds the next activity the app started (the host keeps one queue), from the intent it sent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
		// startActivityForResult leaves the request in both queues; popping the matching
		// for-result entry too keeps a later peek from seeing a request already handled.
		if (forResult != null && forResult.intent.filterEquals(intent)) {
			shadowOf(from).getNextStartedActivityForResult();
		}
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			CONTROLLERS.put(controller.get(), controller);
			return (T) controller.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The controller that built an activity of {@link #next}, to pause it or hand it a new intent. */
	static ActivityController<? extends Activity> controller(Activity activity) {
		// Returns null for any activity not built by next, such as one built straight with
		// Robolectric.buildActivity.
		return CONTROLLERS.get(activity);
	}

	/** Hands the result of a finished activity back to the one that started it for a result. */
	static void result(Activity to, ShadowActivity.IntentForResult started, Activity finished) {
		// The request's intent says which request the result answers; the code and data come from
		// the finished activity's shadow.
		shadowOf(to).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** Launches the app and waits for the login buttons (the guide, if it opens, is left at once). */
	static SystemInitActivity loginButtons() {
		SystemInitActivity init = Robolectric.buildActivity(SystemInitActivity.class).setup().get();
		// Only a first run asks for the guide; later runs queue nothing, and this step is skipped.
		ShadowActivity.IntentForResult guide = shadowOf(init).peekNextStartedActivityForResult();
		if (guide != null) {
			Activity seen = next(init);
			// The guide is finished with no result set, and init must show the buttons anyway.
			seen.finish();
			result(init, guide, seen);
		}
		Host.until(() -> init.findViewById(R.id.login_fillbox).getVisibility() == View.VISIBLE);
		return init;
	}

	/** Fills the Sina screen and submits it. */
	static void fillSina(Activity sina, String name, String password) {
		((EditText) sina.findViewById(R.id.sina_username)).setText(name);
		((EditText) sina.findViewById(R.id.sina_password)).setText(password);
		sina.findViewById(R.id.login_btn_sina).performClick();
	}

	/** Signs in on the Sina screen from the login buttons and returns the home screen it leads to. */
	static SystemHomeActivity signInSina(String name) {
		SystemInitActivity init = loginButtons();
		init.findViewById(R.id.sina_login_btn).performClick();
		// The request is peeked before next pops it, because result needs the request to answer.
		ShadowActivity.IntentForResult login = shadowOf(init).peekNextStartedActivityForResult();
		Activity sina = next(init);
		fillSina(sina, name, "secret");
		// The screen finishes after a successful sign-in; its result is then handed back, and init
		// starts home.
		Host.until(sina::isFinishing);
		result(init, login, sina);
		return next(init);
	}

	/**
	 * The WebView's part of the Tencent sign-in: the sign-in page loads, the person fills it in (its
	 * script hands the name to the app), the form goes to the callback page, and that page's script
	 * hands its body to the app's handler.
	 */
	static void tencentPage(TencentLoginActivity qq, String name, String password) throws Exception {
		WebView web = qq.findViewById(R.id.qq_login_webview);
		WebViewClient client = shadowOf(web).getWebViewClient();
		String page = shadowOf(web).getLastLoadedUrl();
		// Playing the load of the sign-in page lets the activity's client add its own hooks.
		client.onPageStarted(web, page, null);
		client.onPageFinished(web, page);
		// the app's own hooks must be in place before the page's part is played
		assertSame(qq, shadowOf(web).getJavascriptInterface("handler"));
		// The client must have injected the script that reports field u's value to the handler
		// when that field loses focus.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("onblur = function(){ handler.recodeUserName(document.getElementById('u').value)}"));
		bridge(qq, "recodeUserName", name);
		String callback = qq.getString(R.string.system_url_qq_callback);
		// The form is posted here in place of the WebView submitting it; the reply text is what
		// the callback page would show.
		String body = post(R.string.system_url_qq_callback, "u", name, "p", password);
		client.onPageStarted(web, callback, null);
		client.onPageFinished(web, callback);
		// After the callback page loads, the client must ask the page to pass its body text to
		// handler.show.
		assertEquals("javascript:window.handler.show(document.body.innerText);", shadowOf(web).getLastLoadedUrl());
		bridge(qq, "show", body);
	}

	/** The page's script calls the handler as a WebView on API 17 and later does: only through a method marked for it. */
	private static void bridge(Object handler, String method, String argument) throws Exception {
		Method bridged = handler.getClass().getMethod(method, String.class);
		assertTrue(method + " is not open to the page", bridged.isAnnotationPresent(JavascriptInterface.class));
		bridged.invoke(handler, argument);
	}

	/** Signs in through the Tencent page from the login buttons and returns the home screen. */
	static SystemHomeActivity signInQq(String name) throws Exception {
		SystemInitActivity init = loginButtons();
		init.findViewById(R.id.tencent_login_btn).performClick();
		ShadowActivity.IntentForResult login = shadowOf(init).peekNextStartedActivityForResult();
		// The unchecked cast in next takes effect here, so any other activity fails with a
		// ClassCastException.
		TencentLoginActivity qq = next(init);
		tencentPage(qq, name, "secret");
		result(init, login, qq);
		return next(init);
	}

	/** Opens Settings from the home screen's "Me" panel once it shows the profile. */
	static SettingActivity settings(SystemHomeActivity home) {
		home.findViewById(R.id.home_tab_my).performClick();
		// The nick name fills in once the profile has loaded, and Settings is opened only after
		// that.
		Host.until(() -> ((TextView) home.findViewById(R.id.user_nick_name)).length() > 0);
		home.findViewById(R.id.system_btn_set).performClick();
		return next(home);
	}

	/** The host brings the existing home screen (single top) to the front with the intent sent to it. */
	static void toHome(SystemHomeActivity home, Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!SystemHomeActivity.class.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("not sent home: " + intent);
		}
		// home must come from next, or controller returns null and this throws.
		controller(home).newIntent(intent);
	}

	/** The server no longer knows the stored session (as after it timed out there). */
	static void loseSession() {
		ResultMap stale = new ResultMap();
		stale.setState(CacheManager.getUserInfo());
		stale.put("sessionId", "expired");
		// The user's state goes through a ResultMap with only sessionId replaced, then back onto
		// the user, so later requests carry that id.
		CacheManager.getUserInfo().setState(stale);
	}

	/**
	 * Another person's phone: posts a form (name and value pairs) to the URL of the given string
	 * resource and returns the reply's text.
	 */
	static String post(int url, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			// Names and values alternate, and only values are URL-encoded: post(url, "aid", "1",
			// "sid", "x y") sends aid=1&sid=x+y. An odd count throws on the missing value.
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(url)).openConnection();
		// Asking for output turns the request into a POST carrying the form.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// Reading the reply completes the request; an error status makes getInputStream throw.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Signs another Sina user in on the server; the reply holds its wwId and sessionId. */
	static JSONObject otherUser(String name) throws Exception {
		return new JSONObject(post(R.string.system_url_auth, "sinaName", CommonUtils.encode(name), "sinaPassword",
				CommonUtils.encode("secret")));
	}
}
