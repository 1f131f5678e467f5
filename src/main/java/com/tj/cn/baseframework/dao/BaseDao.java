package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.List;

/**
 * The statements every model's table takes. The table and the clauses come from the SqlParam.
 */
public interface BaseDao<T> {

    /**
     * Inserts count rows in one transaction: the callback binds row start + i to the statement
     * "INSERT ... (SqlParam.columns) VALUES (?, ...)".
     */
    void insertAll(SqlParam sqlParam, int start, int count, Strategy strategy, InsertAllCallback callback);

    /**
     * Inserts the models in one transaction.
     */
    void insertAll(SqlParam sqlParam, Strategy strategy, List<T> models);

    void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);

    void update(SqlParam sqlParam, UpdateCallback callback);

    void query(SqlParam sqlParam, QueryCallback callback);

    List<T> queryAll(SqlParam sqlParam);

    int queryCount(SqlParam sqlParam);
}
