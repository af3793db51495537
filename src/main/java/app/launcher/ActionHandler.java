/*
 * Room migration from version i to version i2 that has no SQL of its own: migrate passes the open
 * database to the supplied function, which does the schema work inside Room's migration run.
 */
package app.launcher;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ActionHandler extends Migration {
    public final Function1<SupportSQLiteDatabase, Unit> callback;

    public ActionHandler(int i, int i2, Function1<? super SupportSQLiteDatabase, Unit> function1) {
        super(i, i2);
        this.callback = (Function1<SupportSQLiteDatabase, Unit>) function1;
    }

    @Override
    public void migrate(SupportSQLiteDatabase eventHandler2) {
        this.callback.invoke(eventHandler2);
    }
}
