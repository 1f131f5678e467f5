/*
 * Maps model classes to SQLite rows by reflection: columns() scans a class once and caches its
 * storable fields, and the other methods reuse that cached name-to-field map. createSql builds the
 * CREATE TABLE statement from it, toValues reads a model's fields into ContentValues for an insert
 * or update, and fromCursor writes a cursor row back into a model. All three depend on the same
 * field set and naming, so a column written by toValues is read back by the field of the same
 * name.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps a model to its table: the table is named after the class, each instance field of type
 * String, int, long, float, double or boolean is a column of the same name (TEXT, INTEGER or
 * REAL). Static and transient fields are not stored.
 */
public class TableMapper {

    /**
     * Cache of each model class's storable fields, keyed by class and built on first use; a
     * ConcurrentHashMap so callers on several threads can read it.
     */
    private static final Map<Class<?>, Map<String, Field>> COLUMNS = new ConcurrentHashMap<>();

    private static Map<String, Field> columns(Class<?> model) {
        Map<String, Field> map = COLUMNS.get(model);
        if (map == null) {
            map = new LinkedHashMap<>();
            for (Field field : model.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Synthetic fields (such as an inner class's reference to its outer instance) and
                // unmapped types are left out; a boxed Integer or Long field gets no column, since
                // sqlType matches only the primitive classes.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                // Lets the private fields of a model be read and set by toValues and fromCursor.
                field.setAccessible(true);
                map.put(field.getName(), field);
            }
            // Two threads may build the same class's map at once; both maps hold the same fields,
            // so whichever put lands last is as good as the other.
            COLUMNS.put(model, map);
        }
        return map;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        // Booleans are stored as INTEGER 0 or 1; toValues writes them that way and fromCursor
        // reads any non-zero value as true.
        if (type == int.class || type == long.class || type == boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == double.class) {
            return "REAL";
        }
        // Null marks a type with no column, which columns() uses to skip the field.
        return null;
    }

    public static String createSql(Class<?> model) {
        List<String> defs = new ArrayList<>();
        for (Field field : columns(model).values()) {
            // Example: a class Pile with a @Unique String code and an int depth gives "CREATE
            // TABLE IF NOT EXISTS Pile (code TEXT UNIQUE, depth INTEGER)", columns in the order
            // getDeclaredFields returns.
            defs.add(field.getName() + " " + sqlType(field.getType())
                    + (field.isAnnotationPresent(Unique.class) ? " UNIQUE" : ""));
        }
        return "CREATE TABLE IF NOT EXISTS " + model.getSimpleName() + " (" + TextUtils.join(", ", defs) + ")";
    }

    public static ContentValues toValues(Object model) {
        ContentValues values = new ContentValues();
        try {
            // field.get boxes primitive values, so the instanceof checks below catch every mapped
            // type; only a String field can give null.
            for (Field field : columns(model.getClass()).values()) {
                Object value = field.get(model);
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Float) {
                    values.put(name, (Float) value);
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                }
            }
        } catch (IllegalAccessException e) {
            // Rethrown unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * Copies the cursor's current row into the fields of the same name. A NULL leaves a number at
     * 0 and a String at null; columns without a field are skipped.
     */
    public static void fromCursor(Object model, Cursor cursor) {
        Map<String, Field> map = columns(model.getClass());
        try {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // Matching is by exact column name, so a query column has to carry the field's
                // name (or an alias equal to it) to be copied.
                Field field = map.get(cursor.getColumnName(i));
                if (field == null) {
                    continue;
                }
                Class<?> type = field.getType();
                boolean isNull = cursor.isNull(i);
                if (type == String.class) {
                    field.set(model, isNull ? null : cursor.getString(i));
                } else if (type == int.class) {
                    // A NULL column leaves the number at 0, so a stored 0 and a NULL look the same
                    // after reading.
                    field.setInt(model, isNull ? 0 : cursor.getInt(i));
                } else if (type == long.class) {
                    field.setLong(model, isNull ? 0 : cursor.getLong(i));
                } else if (type == float.class) {
                    field.setFloat(model, isNull ? 0 : cursor.getFloat(i));
                } else if (type == double.class) {
                    field.setDouble(model, isNull ? 0 : cursor.getDouble(i));
                } else if (type == boolean.class) {
                    field.setBoolean(model, !isNull && cursor.getInt(i) != 0);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
