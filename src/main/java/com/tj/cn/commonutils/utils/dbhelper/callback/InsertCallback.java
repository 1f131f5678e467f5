package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.content.ContentValues;

/**
 * Gives the values of the row to insert.
 */
public interface InsertCallback {
    ContentValues insertReal(int position);
}
