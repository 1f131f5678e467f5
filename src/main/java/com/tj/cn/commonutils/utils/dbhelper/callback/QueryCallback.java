package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.database.Cursor;

/**
 * Receives a query's rows: queryReal once per row, with the cursor on that row, or
 * queryEmptyReal once when no row matched.
 */
public abstract class QueryCallback {

    protected abstract void queryReal(Cursor cursor);

    protected abstract void queryEmptyReal(String info);

    /**
     * Walks the cursor from its first row; the caller closes it.
     */
    public void onQuery(Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            queryEmptyReal("查询结果为空");
            return;
        }
        do {
            queryReal(cursor);
        } while (cursor.moveToNext());
    }
}
