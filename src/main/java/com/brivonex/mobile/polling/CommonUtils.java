/*
 * Shared static helpers: emptiness tests, cache-key hashing, stream copying into files and
 * strings, JSON-to-ResultMap conversion, object serialization, recursive deletion, Base64, dates
 * and running a command. The stream helpers all go through copy, which never closes anything, so
 * each caller closes the streams it opened. The hashing, serialization, Base64 and command helpers
 * catch their own exceptions and return a fallback. The stream, file-save and date-parse helpers
 * throw to the caller.
 */
package com.brivonex.mobile.polling;

import android.util.Base64;

import com.brivonex.mobile.net.response.json.ResultMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用工具方法
 * 
 */
public final class CommonUtils {

	/**
	 * null, "", an empty collection, map or array, and a ResultMap with no entries are empty.
	 */
	public static boolean isEmpty(final Object obj) {
		if (obj == null) {
			return true;
		} else if (obj instanceof CharSequence) {
			return ((CharSequence) obj).length() == 0;
		} else if (obj instanceof Collection) {
			return ((Collection) obj).isEmpty();
		} else if (obj instanceof Map) {
			return ((Map) obj).isEmpty();
		} else if (obj instanceof ResultMap) {
			return ((ResultMap) obj).getMap().isEmpty();
		} else if (obj.getClass().isArray()) {
			return Array.getLength(obj) == 0;
		}
		// Any other type, such as Integer 0 or Boolean false, counts as not empty. Whitespace-only
		// text is not empty either; isBlank covers that.
		return false;
	}

	/**
	 * null, or text that is empty or only whitespace.
	 */
	public static boolean isBlank(final Object obj) {
		// Works on any object through toString. For example, "  " is blank but not empty.
		return obj == null || obj.toString().trim().length() == 0;
	}

	/**
	 * MD5 of the url in hex, usable as a file name.
	 */
	public static String toCacheKey(final String url) {
		try {
			// BigInteger drops leading zeros, so a digest that starts with a zero byte gives fewer
			// than 32 hex digits. The key is still the same every time for the same url.
			return new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16);
		} catch (Exception e) {
			// Fallback when MD5 or UTF-8 is unavailable. It can be negative, for example "-12345".
			return String.valueOf(url.hashCode());
		}
	}

	public static boolean fileExists(final String path) {
		return new File(path).exists();
	}

	static void copy(final InputStream is, final OutputStream os) throws IOException {
		// Copies in 4 KB chunks until end of stream. Both streams stay open.
		byte[] buffer = new byte[4096];
		int count;
		while ((count = is.read(buffer)) != -1) {
			os.write(buffer, 0, count);
		}
	}

	public static void saveToFile(final InputStream is, final String path) throws IOException {
		FileOutputStream fos = new FileOutputStream(path);
		try {
			copy(is, fos);
		} finally {
			// Only the file stream is closed here. is stays open for the caller.
			fos.close();
		}
	}

	public static String readString(final InputStream is, final String charset) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		copy(is, bos);
		// The whole stream is buffered before decoding, so a multi-byte character split across two
		// reads still decodes as one character.
		return bos.toString(charset);
	}

	/**
	 * JSON objects become ResultMaps and arrays become Lists, at every level. JSON null becomes
	 * null.
	 */
	public static ResultMap toResultMap(final JSONObject json) {
		ResultMap map = new ResultMap();
		Iterator keys = json.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			// opt returns the raw value, and toValue converts it recursively.
			map.put(key, toValue(json.opt(key)));
		}
		return map;
	}

	private static Object toValue(final Object value) {
		// For example, {"a":[1,{"b":null}]} becomes a mapped to a List of 1 and a ResultMap whose
		// b is null.
		if (value instanceof JSONObject) {
			return toResultMap((JSONObject) value);
		} else if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List list = new ArrayList(array.length());
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.opt(i)));
			}
			return list;
		}
		// Numbers, strings and booleans pass through unchanged.
		return value == JSONObject.NULL ? null : value;
	}

	/**
	 * Never throws. A failed write is only printed.
	 */
	public static void saveObject(final Object obj, final String path) {
		try {
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path));
			try {
				// If writeObject fails, the stream is still closed before the exception is
				// printed.
				oos.writeObject(obj);
			} finally {
				oos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Never throws. A missing or unreadable file gives null.
	 */
	public static Object readObject(final String path) {
		try {
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path));
			try {
				// A class changed since the file was saved makes readObject fail, which also gives
				// null.
				return ois.readObject();
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Deletes the directory and everything under it.
	 */
	public static void deleteDir(final String path) {
		File dir = new File(path);
		// listFiles is null for a plain file or a missing path, so recursion stops there and
		// delete removes the file. Every delete result is ignored, and a child that cannot be
		// removed leaves its parent in place too.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteDir(file.getPath());
			}
		}
		dir.delete();
	}

	public static void deleteFile(final String path) {
		new File(path).delete();
	}

	/**
	 * Base64 (standard alphabet, padded, no line breaks) of the UTF-8 bytes.
	 */
	public static String encode(final String text) {
		try {
			// NO_WRAP keeps the output on one line; for example, "hi" encodes to "aGk=".
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			return text;
		}
	}

	public static Date parseDate(final String date, final String pattern) throws ParseException {
		// A new SimpleDateFormat per call means no instance is shared between threads. It uses the
		// default locale and time zone.
		return new SimpleDateFormat(pattern).parse(date);
	}

	public static String formatDate(final Date date, final String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Runs the command and returns what it printed, errors included. A command that cannot run
	 * gives its exception text.
	 */
	public static String execCommand(final String[] command) {
		try {
			// Merging stderr into stdout lets a single reader drain both, so the process cannot
			// stall on a full error pipe.
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			// The output is read to the end before waitFor, so a process that prints a lot is
			// never left waiting for a reader.
			String result = readString(process.getInputStream(), "UTF-8");
			// The exit code is discarded, so a failing command still returns its printed text.
			process.waitFor();
			return result;
		} catch (Exception e) {
			return e.toString();
		}
	}
}
