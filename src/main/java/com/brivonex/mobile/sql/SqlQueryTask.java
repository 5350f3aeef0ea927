/*
 * Runs a SqlRequest against a local database as a request executor. doRequest checks that SQL is
 * set, then queries and returns the row list for SELECT statements. Any other statement is
 * executed, and the method returns null. onError logs the exception and records a 500 ErrorResult
 * on the holder, and onResponse does nothing.
 */
package com.brivonex.mobile.sql;

import com.brivonex.mobile.image.request.Request;
import com.brivonex.mobile.image.request.RequestExecutor;
import com.brivonex.mobile.net.response.ResponseHolder;
import com.brivonex.mobile.net.response.json.ErrorResult;
import com.brivonex.mobile.polling.DatabaseHelper;

import java.util.List;

/**
 * 执行SqlRequest查询任务
 */
public final class SqlQueryTask extends RequestExecutor {

    @Override
    public final Object doRequest(Request requestParams) {
        SqlRequest sqlRequest = (SqlRequest) requestParams;
        if (!sqlRequest.hasUrl()) {
            throw new RuntimeException("SQL未配置");
        }
        DatabaseHelper db = new DatabaseHelper(sqlRequest.getDatabase());
        // Trimmed and upper-cased only to test the statement type; the unchanged SQL is what gets
        // run.
        String sql = sqlRequest.getSql().trim().toUpperCase();
        // A request without parameters runs with an empty array.
        String[] params = sqlRequest.getSqlParams() == null ? new String[0] : sqlRequest
                .getSqlParams();
        List resultSet = null;
        // A leading "select" in any letter case counts as a query, and everything else goes to
        // execute.
        if (sql.startsWith("SELECT")) {
            resultSet = db.query(sqlRequest.getSql(), params);
        } else {
            sqlRequest.getSql();
            resultSet = null;
            db.execute(sqlRequest.getSql(), params);
        }
        return resultSet;
    }

    @Override
    public final void onResponse(Object obj, Request requestParams,
                                 ResponseHolder holder) {

    }

    @Override
    public final void onError(Exception e, ResponseHolder holder) {
        e.printStackTrace();
        holder.setError(new ErrorResult(500, "获取数据超时"));
    }

}
