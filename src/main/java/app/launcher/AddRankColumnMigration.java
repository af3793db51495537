package app.launcher;

import androidx.sqlite.db.SupportSQLiteDatabase;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless schema step, shared through INSTANCE.
 */
public final class AddRankColumnMigration extends Lambda implements Function1 {
    public static final AddRankColumnMigration INSTANCE = new AddRankColumnMigration();

    public AddRankColumnMigration() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        ((SupportSQLiteDatabase) obj).execSQL("ALTER TABLE AppEntity ADD COLUMN rank INTEGER NOT NULL DEFAULT 0");
        return Unit.INSTANCE;
    }
}
