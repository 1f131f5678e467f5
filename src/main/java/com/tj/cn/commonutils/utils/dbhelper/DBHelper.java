package com.tj.cn.commonutils.utils.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database and creates one table per model class (see TableMapper). open is
 * called once at start with the application context; the DAOs then use getDatabase().
 */
public class DBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "jimi.db";
    private static final int DB_VERSION = 1;

    private static DBHelper instance;

    private final Context context;
    private final Class<?>[] tables;

    private DBHelper(Context context, Class<?>[] tables) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
        this.tables = tables;
    }

    /**
     * Opens the database of this context's application. A second call for the same application
     * keeps the open database; a call for another one (a new test run) closes the old.
     */
    public static synchronized void open(Context context, Class<?>... tables) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance != null) {
            if (instance.context == app) {
                return;
            }
            instance.close();
        }
        instance = new DBHelper(app, tables);
        instance.getWritableDatabase();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (instance == null) {
            throw new IllegalStateException("DBHelper.open has not been called");
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> table : tables) {
            db.execSQL(TableMapper.createSql(table));
        }
    }

    /**
     * Tables are created with IF NOT EXISTS, so a newer version only adds the tables it lacks.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
