package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.content.ContentValues;

/**
 * Gives the values written to the rows the selection matches.
 */
public interface UpdateCallback {
    ContentValues updateReal(int position);
}
