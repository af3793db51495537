/*
 * Static helpers that start a StringBuilder with a prefix, under either of two equal names, and
 * run a batch of SQL statements on a database.
 */
package app.launcher;

/** Starts a StringBuilder with a given prefix (used by toString methods and messages). */
public final class StringBuilders {
    private StringBuilders() {
    }

    public static StringBuilder create(String prefix) {
        return new StringBuilder(prefix);
    }

    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder(prefix);
    }

    /** Runs each SQL statement on the database, in order. */
    public static void executeAll(androidx.sqlite.db.SupportSQLiteDatabase database, String... statements) {
        // Statements run in array order, and an empty array runs nothing; a statement that throws
        // stops the loop, so the ones after it do not run.
        for (String statement : statements) {
            database.execSQL(statement);
        }
    }
}
