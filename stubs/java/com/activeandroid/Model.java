// Stand-in for ActiveAndroid, which no package registry serves: the members the app calls, storing
// the models in SQLite through Android's SQLiteDatabase.
package com.activeandroid;

import android.content.ContentValues;

import java.lang.reflect.Field;

/** A row of the table named by the subclass's @Table; its @Column fields are the columns. */
public abstract class Model {
    // The row id, set once the model is saved or loaded.
    Long mId;

    /** Inserts a new row, or updates the row this object was loaded from or saved to before. */
    public final void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : TableInfo.columnFields(getClass())) {
                Object value = field.get(this);
                String column = TableInfo.columnName(field);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = TableInfo.tableName(getClass());
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insert(table, null, values);
        } else {
            ActiveAndroid.getDatabase().update(table, values, "Id=?", new String[]{mId.toString()});
        }
    }
}
