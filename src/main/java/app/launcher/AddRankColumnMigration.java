package app.launcher;

/**
 * Stateless schema step, shared through INSTANCE.
 */
public final class AddRankColumnMigration extends LambdaBase implements Callback {
    public static final AddRankColumnMigration INSTANCE = new AddRankColumnMigration();

    public AddRankColumnMigration() {
        super(1);
    }

    @Override
    public Object migrate(Object obj) {
        ((Database) obj).execSQL("ALTER TABLE AppEntity ADD COLUMN rank INTEGER NOT NULL DEFAULT 0");
        return Unit.INSTANCE;
    }
}
