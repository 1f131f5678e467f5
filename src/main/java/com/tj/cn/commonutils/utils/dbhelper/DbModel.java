package com.tj.cn.commonutils.utils.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A model stored as one row of its table.
 */
public interface DbModel {
    ContentValues getContentValues();

    void fromDdCursor(Cursor cursor);
}
