// Stand-in for ActiveAndroid, which no package registry serves: the members the app calls, storing
// the models in SQLite through Android's SQLiteDatabase.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** new Update(X.class).set("a = ?", v).where("b = ?", w).execute(). */
public final class Update {
    private final Class<? extends Model> table;
    private String set;
    private String where;
    private final List<Object> arguments = new ArrayList<>();

    public Update(Class<? extends Model> table) {
        this.table = table;
    }

    public Update set(String set, Object... args) {
        this.set = set;
        arguments.addAll(Arrays.asList(args));
        return this;
    }

    public Update where(String where, Object... args) {
        this.where = where;
        arguments.addAll(Arrays.asList(args));
        return this;
    }

    public void execute() {
        String sql = "UPDATE " + TableInfo.tableName(table) + " SET " + set + (where != null ? " WHERE " + where : "");
        ActiveAndroid.getDatabase().execSQL(sql, From.toSqlArguments(arguments));
    }
}
