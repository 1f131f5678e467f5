/*
 * Runs the BaseDao statements for one model class on the database that DBHelper returns. Each call
 * takes the table, columns, selection and order from its SqlParam. Writes get their values from a
 * callback or from each model's content values, and the two batch inserts run inside one
 * transaction. Reads either lend an open cursor to a callback or build a fresh model per row
 * through its no-argument constructor.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.tj.cn.baseframework.dao.BaseDao;
import com.tj.cn.commonutils.utils.dbhelper.DBHelper;
import com.tj.cn.commonutils.utils.dbhelper.DbModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseDaoImpl<T extends DbModel> implements BaseDao<T> {

    /**
     * queryAll builds one instance of this class per row, so the class needs an accessible
     * no-argument constructor.
     */
    private final Class<T> model;

    protected BaseDaoImpl(Class<T> model) {
        this.model = model;
    }

    /**
     * Looked up on every call rather than kept, so each statement uses whatever database DBHelper
     * returns at that moment.
     */
    protected SQLiteDatabase db() {
        return DBHelper.getDatabase();
    }

    @Override
    public void insertAll(SqlParam sqlParam, int start, int count, Strategy strategy, InsertAllCallback callback) {
        String[] columns = sqlParam.getColumns();
        // One ? per column, so three columns a, b, c give "(a,b,c) VALUES (?,?,?)".
        String[] marks = new String[columns.length];
        Arrays.fill(marks, "?");
        String sql = strategy.getInsert() + " INTO " + sqlParam.getTable()
                + " (" + TextUtils.join(",", columns) + ") VALUES (" + TextUtils.join(",", marks) + ")";
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            SQLiteStatement statement = db.compileStatement(sql);
            // Rows run from start to start + count - 1; start 5 and count 3 bind rows 5, 6 and 7,
            // while a count of 0 or less inserts nothing and still commits.
            for (int i = start; i < start + count; i++) {
                // Clearing first means any placeholder the callback leaves unbound for this row is
                // NULL rather than the previous row's value.
                statement.clearBindings();
                callback.insertAllReal(statement, i).executeInsert();
            }
            statement.close();
            // Reached only if every insert returned; an exception skips it, so endTransaction
            // rolls back every row of the batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void insertAll(SqlParam sqlParam, Strategy strategy, List<T> models) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (T m : models) {
                db.insertWithOnConflict(sqlParam.getTable(), null, m.getContentValues(), strategy.getConflict());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        // The callback is asked for index 0 only: one call writes exactly one row.
        db().insertWithOnConflict(sqlParam.getTable(), null, callback.insertReal(0), strategy.getConflict());
    }

    @Override
    public void update(SqlParam sqlParam, UpdateCallback callback) {
        db().update(sqlParam.getTable(), callback.updateReal(0), sqlParam.getSelection(), sqlParam.getSelectionArgs());
    }

    private Cursor cursor(SqlParam sqlParam) {
        // No GROUP BY or HAVING is passed; only selection, order and limit come from the SqlParam.
        return db().query(sqlParam.getTable(), sqlParam.getColumns(), sqlParam.getSelection(),
                sqlParam.getSelectionArgs(), null, null, sqlParam.getOrderBy(), sqlParam.getLimit());
    }

    @Override
    public void query(SqlParam sqlParam, QueryCallback callback) {
        // The cursor is closed as soon as the callback returns, so the callback must read
        // everything it needs before then.
        try (Cursor cursor = cursor(sqlParam)) {
            callback.onQuery(cursor);
        }
    }

    @Override
    public List<T> queryAll(SqlParam sqlParam) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = cursor(sqlParam)) {
            while (cursor.moveToNext()) {
                T m = model.getDeclaredConstructor().newInstance();
                m.fromDdCursor(cursor);
                list.add(m);
            }
        } catch (ReflectiveOperationException e) {
            // A model class whose no-argument constructor is missing, inaccessible or throwing
            // ends the whole query with this unchecked exception.
            throw new IllegalStateException(e);
        }
        return list;
    }

    @Override
    public int queryCount(SqlParam sqlParam) {
        // Counts the rows that match the selection, or the whole table when it has none; the long
        // result is narrowed to int.
        return (int) DatabaseUtils.queryNumEntries(db(), sqlParam.getTable(), sqlParam.getSelection(),
                sqlParam.getSelectionArgs());
    }
}
