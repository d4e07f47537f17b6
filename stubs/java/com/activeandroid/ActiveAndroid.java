// Stand-in for ActiveAndroid, which no package registry serves: the members the app calls, storing
// the models in SQLite through Android's SQLiteDatabase.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

/** Opens the database and creates a table for each registered model class. */
public final class ActiveAndroid {
    private static SQLiteDatabase database;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Configuration configuration) {
        database = configuration.context.openOrCreateDatabase(configuration.databaseName, 0, null);
        for (Class<? extends Model> modelClass : configuration.modelClasses) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(TableInfo.tableName(modelClass)).append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : TableInfo.columnFields(modelClass)) {
                Class<?> type = field.getType();
                String sqlType = type == String.class ? "TEXT" : "INTEGER";
                sql.append(", ").append(TableInfo.columnName(field)).append(' ').append(sqlType);
            }
            database.execSQL(sql.append(')').toString());
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            throw new IllegalStateException("ActiveAndroid.initialize was not called");
        }
        return database;
    }
}
