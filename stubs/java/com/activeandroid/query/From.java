// Stand-in for ActiveAndroid, which no package registry serves: the members the app calls, storing
// the models in SQLite through Android's SQLiteDatabase.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The table part of a Select or Delete, with its optional where clause. */
public final class From {
    enum Kind { SELECT, SELECT_DISTINCT, DELETE }

    private final Class<? extends Model> table;
    private final Kind kind;
    private String where;
    private final List<Object> arguments = new ArrayList<>();

    From(Class<? extends Model> table, Kind kind) {
        this.table = table;
        this.kind = kind;
    }

    /** A raw SQL condition with ? placeholders; booleans bind as 1 and 0. */
    public From where(String clause, Object... args) {
        where = clause;
        arguments.addAll(Arrays.asList(args));
        return this;
    }

    /** Runs the query and returns every matching model (never null); a Delete removes the rows. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        String condition = where != null ? " WHERE " + where : "";
        if (kind == Kind.DELETE) {
            ActiveAndroid.getDatabase().execSQL("DELETE FROM " + TableInfo.tableName(table) + condition,
                    toSqlArguments(arguments));
            return new ArrayList<>();
        }
        String sql = "SELECT " + (kind == Kind.SELECT_DISTINCT ? "DISTINCT " : "") + "* FROM "
                + TableInfo.tableName(table) + condition;
        List<T> models = new ArrayList<>();
        try (Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, toSqlArguments(arguments))) {
            while (cursor.moveToNext()) {
                models.add((T) TableInfo.load(table, cursor));
            }
        }
        return models;
    }

    /** The first matching model, or null when none matches. */
    public <T extends Model> T executeSingle() {
        List<T> models = execute();
        return models.isEmpty() ? null : models.get(0);
    }

    static String[] toSqlArguments(List<Object> arguments) {
        String[] strings = new String[arguments.size()];
        for (int i = 0; i < strings.length; i++) {
            Object argument = arguments.get(i);
            if (argument instanceof Boolean) {
                strings[i] = (Boolean) argument ? "1" : "0";
            } else {
                strings[i] = String.valueOf(argument);
            }
        }
        return strings;
    }
}
