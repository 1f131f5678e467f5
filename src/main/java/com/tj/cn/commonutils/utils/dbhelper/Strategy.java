package com.tj.cn.commonutils.utils.dbhelper;

import android.database.sqlite.SQLiteDatabase;

/**
 * What an insert does when it meets a row with the same unique key: NULL fails (the row is not
 * written), REPLACE overwrites the old row, IGNORE keeps the old row.
 */
public enum Strategy {
    NULL("INSERT", SQLiteDatabase.CONFLICT_NONE),
    REPLACE("INSERT OR REPLACE", SQLiteDatabase.CONFLICT_REPLACE),
    IGNORE("INSERT OR IGNORE", SQLiteDatabase.CONFLICT_IGNORE);

    private final String insert;
    private final int conflict;

    Strategy(String insert, int conflict) {
        this.insert = insert;
        this.conflict = conflict;
    }

    /**
     * The head of an INSERT statement with this conflict rule.
     */
    public String getInsert() {
        return insert;
    }

    /**
     * The SQLiteDatabase.CONFLICT_* value for insertWithOnConflict.
     */
    public int getConflict() {
        return conflict;
    }
}
