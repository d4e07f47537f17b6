// Stand-in for ActiveAndroid, which no package registry serves: the members the app calls, storing
// the models in SQLite through Android's SQLiteDatabase.
package com.activeandroid.query;

import com.activeandroid.Model;

/** Starts a deletion: new Delete().from(X.class).where(...).execute(). */
public final class Delete {
    public From from(Class<? extends Model> table) {
        return new From(table, From.Kind.DELETE);
    }
}
