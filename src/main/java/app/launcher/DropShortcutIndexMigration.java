package app.launcher;

/**
 * Drops the shortcut_id index. Without IF EXISTS, SQLite fails if the index is already gone.
 */
public final class DropShortcutIndexMigration extends FunctionBase implements Callback {
    public static final DropShortcutIndexMigration INSTANCE = new DropShortcutIndexMigration();

    public DropShortcutIndexMigration() {
        super(1);
    }

    @Override
    public Object invoke(Object database) {
        ((SqlDatabase) database).execSQL("DROP INDEX index_NShortcutEntity_shortcut_id");
        return Unit.INSTANCE;
    }
}
