// Stand-in for the outside Umeng analytics SDK (com.umeng.analytics); no registry serves it.
package com.umeng.analytics;

import android.content.Context;

import java.util.Collections;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends nothing anywhere: it only keeps what it was told, one line per call, e.g.
 * "onEvent SystemHomeActivity message".
 */
public class MobclickAgent {

	public static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<String>());

	public static void onResume(Context context) {
		RECORDED.add("onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		RECORDED.add("onPause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String event) {
		RECORDED.add("onEvent " + context.getClass().getSimpleName() + " " + event);
	}
}
