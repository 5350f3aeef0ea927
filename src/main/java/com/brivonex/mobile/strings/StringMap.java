/*
 * Keeps one shared static map of strings, and get returns null for any key that was never put.
 */
package com.brivonex.mobile.strings;

import java.util.HashMap;
import java.util.Map;

public final class StringMap {
	
	public static Map <String, String> map = new HashMap<String, String>();
	
	public static String get(final String key) {
		return map.get(key);
	}
}
