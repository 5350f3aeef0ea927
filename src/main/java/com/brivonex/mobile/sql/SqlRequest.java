/*
 * Request parameters for SqlQueryTask: the SQL text, the database name and the statement's bind
 * values.
 */
package com.brivonex.mobile.sql;

import com.brivonex.mobile.image.request.RequestParams;
import com.brivonex.mobile.polling.CommonUtils;

public final class SqlRequest extends RequestParams {

	/**
	 * SQL语句
	 */
	private String sql;

	/**
	 * 对应数据库名
	 */
	private String database;

	/**
	 * SQL对应参数
	 */
	private String[] sqlParams;

	@Override
	public final boolean hasUrl() {
		// Counts as having a target when the SQL is not empty, which SqlQueryTask checks before
		// running.
		return !CommonUtils.isEmpty(sql);
	}

	@Override
	public final void reset() {
		super.reset();
		// Only the bind values are cleared here, so sql and database keep their values.
		this.sqlParams = null;
	}

	public final String getSql() {
		return sql;
	}

	public final String getDatabase() {
		return database;
	}

	public final String[] getSqlParams() {
		return sqlParams;
	}

}
