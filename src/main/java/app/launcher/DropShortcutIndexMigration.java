/*
 * Migration step written as a Kotlin one-argument lambda that drops the shortcut_id index from
 * NShortcutEntity on the database it is given and returns Unit.
 */
package app.launcher;

import androidx.sqlite.db.SupportSQLiteDatabase;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DropShortcutIndexMigration extends Lambda implements Function1 {
    public static final DropShortcutIndexMigration INSTANCE = new DropShortcutIndexMigration();

    public DropShortcutIndexMigration() {
        super(1);
    }

    @Override
    public Object invoke(Object database) {
        ((SupportSQLiteDatabase) database).execSQL("DROP INDEX index_NShortcutEntity_shortcut_id");
        return Unit.INSTANCE;
    }
}
