/*
 * Test helpers around a Robolectric main looper. firstRun resets process-wide state before each
 * scenario. idle and until advance the looper in 20 ms steps and sleep 20 ms of real time between
 * steps so the app's background threads can progress. texts gathers the visible text of a view
 * tree.
 */
package com.brivonex.mobile;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.polling.Poller;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ContentHandler;
import java.net.URLConnection;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the main looper, its clock moving with real time, while the app's own threads
 * work against the stub server.
 */
public final class Host {

	private Host() {
	}

	/**
	 * A first run: starts the stub server, deletes the app's files (CacheManager keeps them under
	 * /data/data/<package>, which here is the host's own disk) and forgets the cached user record,
	 * which lives on in static fields from one test to the next.
	 */
	public static void firstRun() throws Exception {
		StubServer.start();
		streamPictures();
		CommonUtils.deleteDir("/data/data/com.brivonex.mobile");
		Field userInfo = CacheManager.class.getDeclaredField("userInfo");
		userInfo.setAccessible(true);
		// A null target is allowed here because the field is static.
		userInfo.set(null, null);
		stopPollers();
	}

	/**
	 * A screen that an earlier test left open never pauses, so its poller would go on asking the
	 * server for the next test's user: stop every poller's monitor thread.
	 */
	private static void stopPollers() throws Exception {
		Field monitoring = Poller.class.getDeclaredField("monitoring");
		monitoring.setAccessible(true);
		// Monitor threads are found among all live threads by the simple name of their class, and
		// each one's poller is read by reflection.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getSimpleName().equals("PollingMonitorThread")) {
				Field field = thread.getClass().getDeclaredField("poller");
				field.setAccessible(true);
				Poller poller = (Poller) field.get(thread);
				monitoring.set(poller, false);
				poller.stopPolling();
			}
		}
	}

	/**
	 * On Android URL.getContent() hands a picture over as its stream (ImageLoader reads it so); the
	 * JDK would make an AWT image source of it. Set once per JVM.
	 */
	private static void streamPictures() {
		// setContentHandlerFactory throws an Error on a second call in the same JVM; that Error is
		// caught and ignored.
		try {
			// Returning null for non-image types leaves the JDK's default handling for them.
			URLConnection.setContentHandlerFactory(type -> type.startsWith("image/") ? new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			} : null);
		} catch (Error alreadySet) {
			// set by an earlier test
		}
	}

	public static String text(Activity activity, int id) {
		// Fails with an exception if the id is missing or is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The visible texts under a view, each followed by "|". */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// A hidden view hides its whole subtree, so neither it nor its children are collected;
		// empty texts are skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/** Runs the main looper for about the given time. */
	public static void idle(long millis) {
		// Always runs at least one step, even for zero millis. idle(100) runs about five steps of
		// 20 ms looper time plus 20 ms sleep each.
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			sleep();
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// The condition is checked after each step and before the deadline, so it gets one
			// last check even after time has run out.
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 10 s");
			}
			sleep();
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			// Restores the interrupt flag rather than dropping it; the calling loop still
			// continues.
			Thread.currentThread().interrupt();
		}
	}
}
