/*
 * Case-insensitive key-value holder for response data: put and setState upper-case keys on the way
 * in, and lookups upper-case them on the way out. getInt, getFloat and getBoolean read through
 * getString and fall back to 0, 0.0 or false instead of throwing. get can follow a pipe-separated
 * path through nested ResultMaps.
 */
package com.brivonex.mobile.net.response.json;

import com.brivonex.mobile.polling.CommonUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Response的Data的数据封装格式。
 */
public class ResultMap implements Serializable {

	/* 数据 */
	protected Map map = new HashMap();

	/**
	 * 将给定数据合并到当前Map，键统一转为大写
	 *
	 * @param state 要合并的数据
	 */
	public void setState(ResultMap state) {
		// Incoming entries overwrite existing ones that have the same upper-cased key; a null or
		// empty argument changes nothing.
		if (state != null) {
			Map newValues = state.getMap();
			if (!CommonUtils.isEmpty(newValues)) {
				Set set = newValues.entrySet();
				Iterator values = set.iterator();
				while (values.hasNext()) {
					Entry entry = (Entry) values.next();
					String key = (String) entry.getKey();
					Object value = entry.getValue();
					this.map.put(key.toUpperCase(), value);
				}
			}
		}
	}

	/**
	 * A missing or unparsable key reads as 0 through getInt, so equalsInt(key, 0) is true for it.
	 */
	public final boolean equalsInt(String key, int value) {
		boolean is = false;
		try {
			int val = this.getInt(key);
			if (val == value) {
				is = true;
			}
		} catch (Exception e) {
		}
		return is;
	}

	public final boolean equalsString(String key, String value) {
		boolean is = false;
		try {
			String val = this.getString(key);
			// getString never returns null, so a missing key compares as empty text, and a null
			// value argument gives false.
			if (val.equals(value)) {
				is = true;
			}
		} catch (Exception e) {
		}
		return is;
	}

	public final String getString(String key) {
		Object value = this.get(key.toUpperCase());
		String result = null;
		if (value != null) {
			result = value.toString();
			// Both a missing value and a value whose trimmed text is "null" come back as an empty
			// string.
			if ("null".equals(result.trim())) {
				result = "";
			}
		} else {
			result = "";
		}
		return result;
	}

	public final void put(String key, Object value) {
		this.map.put(key.toUpperCase(), value);
	}

	/**
	 * 取值，支持以"|"分隔的多级键
	 */
	public final Object get(String key) {
		try {
			if (CommonUtils.isEmpty(key)) {
				return null;
			}
			// Splits on a literal pipe: "A|B" gives two parts, and a key without a pipe gives one
			// part that is looked up directly.
			String[] keys = key.split("\\|");
			if (keys.length == 1) {
				return this.map.get(key.toUpperCase());
			}
			if (CommonUtils.isEmpty(key)) {
				return null;
			}
			keys = key.split("\\|");
			if (CommonUtils.isEmpty(keys)) {
				return null;
			}
			ResultMap lmap = this;
			Object value = null;
			// For "USER|NAME" the loop reads USER, steps into it if it is a ResultMap, then
			// returns its NAME entry. If an inner step is not a ResultMap, that value is returned
			// early.
			for (int i = 0; i < keys.length; i++) {
				value = lmap.get(keys[i]);
				if (i != keys.length - 1) {
					if (value instanceof ResultMap) {
						lmap = (ResultMap) value;
					} else {
						return value;
					}
				}
			}

			return value;
		} catch (Exception e) {
		}
		// Any exception during the lookup is swallowed and yields null.
		return null;
	}

	public final int getInt(String key) {
		int result = 0;
		try {
			// intValue drops the fraction, so "12.7" gives 12 and "-3.9" gives -3; empty or
			// non-numeric text throws and leaves 0.
			result = new BigDecimal(getString(key)).intValue();
		} catch (Exception e) {
		}
		return result;
	}

	public final float getFloat(String key) {
		float result = 0.0f;
		try {
			result = new BigDecimal(getString(key)).floatValue();
		} catch (Exception e) {
		}
		return result;
	}

	public final boolean getBoolean(String key) {
		boolean result = false;
		try {
			// Only text equal to "true", ignoring case, gives true.
			result = Boolean.valueOf(getString(key));
		} catch (Exception e) {
		}
		return result;
	}

	public final Map getMap() {
		// Returns the backing map itself, so writes made through it skip the upper-casing done in
		// put.
		return map;
	}

	@Override
	public String toString() {
		return map.toString();
	}

}
