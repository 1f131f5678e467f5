package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.database.sqlite.SQLiteStatement;

/**
 * Binds the row at position (1-based indexes in the order of SqlParam.columns) to the compiled
 * batch insert.
 */
public interface InsertAllCallback {
    SQLiteStatement insertAllReal(SQLiteStatement statement, int position);
}
