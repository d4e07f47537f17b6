// Stand-in for ActiveAndroid, which no package registry serves: the members the app calls, storing
// the models in SQLite through Android's SQLiteDatabase.
package com.activeandroid.query;

import com.activeandroid.Model;

/** Starts a query: new Select().from(X.class).where(...).execute(). */
public final class Select {
    private boolean distinct;

    public Select distinct() {
        distinct = true;
        return this;
    }

    public From from(Class<? extends Model> table) {
        return new From(table, distinct ? From.Kind.SELECT_DISTINCT : From.Kind.SELECT);
    }
}
