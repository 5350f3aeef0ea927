/*
 * Thin SQLite wrapper. query returns rows as ResultMaps of column text, execute runs a statement,
 * and both close the helper in a finally block. onCreate and onUpgrade are empty at version 1, so
 * no tables are created here; they must already exist in the named database file.
 */
package com.brivonex.mobile.polling;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.net.response.json.ResultMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database of the given name. Each call opens it and closes it again.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(final String dbName) {
		// The context comes from CacheManager, so CacheManager must hold one before any helper is
		// built.
		super(CacheManager.getContext(), dbName, null, 1);
	}

	@Override
	public final void onCreate(final SQLiteDatabase db) {
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
	}

	/**
	 * Each row becomes a ResultMap of column name to text.
	 */
	public final List query(final String sql, final String[] args) {
		List rows = new ArrayList();
		Cursor cursor = getReadableDatabase().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				ResultMap row = new ResultMap();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// getString turns any column type into text. A NULL column becomes null.
					row.put(cursor.getColumnName(i), cursor.getString(i));
				}
				rows.add(row);
			}
		} finally {
			cursor.close();
			close();
		}
		return rows;
	}

	public final void execute(final String sql, final String[] args) {
		try {
			getWritableDatabase().execSQL(sql, args);
		} finally {
			close();
		}
	}
}
