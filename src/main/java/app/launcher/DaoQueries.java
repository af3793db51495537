/*
 * Static helpers for running parameterized SQL against a Room database without generated code.
 * Reads take a pooled RoomSQLiteQuery from acquire, run it through DBUtil.query and turn each row
 * into an object with a RowReader. list is the core read, and first, ints, longs, firstLong and
 * firstBlob narrow its result. Writes compile a statement, bind with bind, and run inside a
 * transaction marked successful only once execution returns. Both paths refuse to run inside a
 * suspending Room transaction.
 */
package app.launcher;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers shared by the hand-written DAO implementations, in the shape of Room's generated code:
 * every value is bound as a parameter, reads go through DBUtil.query, writes run in a transaction.
 */
public final class DaoQueries {

    /** Reads one row of a cursor. */
    public interface RowReader<T> {
        T read(Cursor cursor);
    }

    private DaoQueries() {
    }

    /** Binds args in order: null, Long/Integer/Boolean, Double/Float, String or byte[]. */
    public static RoomSQLiteQuery acquire(String sql, Object... args) {
        // The query is taken from Room's shared pool, sized for args.length parameters; list
        // releases it back when done.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, args.length);
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // SQLite parameter indexes start at 1.
            int index = i + 1;
            if (arg == null) {
                query.bindNull(index);
            } else if (arg instanceof Boolean) {
                query.bindLong(index, ((Boolean) arg) ? 1L : 0L);
            } else if (arg instanceof Double || arg instanceof Float) {
                query.bindDouble(index, ((Number) arg).doubleValue());
            } else if (arg instanceof Number) {
                // Integer, Long, Short, Byte and any other Number are bound as longs.
                query.bindLong(index, ((Number) arg).longValue());
            } else if (arg instanceof byte[]) {
                query.bindBlob(index, (byte[]) arg);
            } else {
                // Any other type, such as an enum or a Character, is bound as its toString text.
                query.bindString(index, arg.toString());
            }
        }
        return query;
    }

    /**
     * Applies the same binding rules as acquire, for compiled write statements.
     */
    public static void bind(SupportSQLiteStatement statement, int index, Object arg) {
        if (arg == null) {
            statement.bindNull(index);
        } else if (arg instanceof Boolean) {
            statement.bindLong(index, ((Boolean) arg) ? 1L : 0L);
        } else if (arg instanceof Double || arg instanceof Float) {
            statement.bindDouble(index, ((Number) arg).doubleValue());
        } else if (arg instanceof Number) {
            statement.bindLong(index, ((Number) arg).longValue());
        } else if (arg instanceof byte[]) {
            statement.bindBlob(index, (byte[]) arg);
        } else {
            statement.bindString(index, arg.toString());
        }
    }

    public static <T> List<T> list(RoomDatabase db, RowReader<T> reader, String sql, Object... args) {
        // Room throws here if a suspending transaction is active on this thread, since this call
        // blocks.
        db.assertNotSuspendingTransaction();
        RoomSQLiteQuery query = acquire(sql, args);
        // maybeCopy false reads the cursor directly, and no cancellation signal is passed.
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            ArrayList<T> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(reader.read(cursor));
            }
            return result;
        } finally {
            // The cursor is closed and the query released even when a row reader throws; neither
            // may be used afterwards.
            cursor.close();
            query.release();
        }
    }

    /** The first row, or null when there is none. */
    public static <T> T first(RoomDatabase db, RowReader<T> reader, String sql, Object... args) {
        // All matching rows are read and all but the first are dropped; adding LIMIT 1 to the SQL
        // keeps the read to one row.
        List<T> rows = list(db, reader, sql, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static List<Integer> ints(RoomDatabase db, String sql, Object... args) {
        // A NULL cell becomes a null element, so the list can contain nulls.
        return list(db, c -> c.isNull(0) ? null : c.getInt(0), sql, args);
    }

    public static List<Long> longs(RoomDatabase db, String sql, Object... args) {
        return list(db, c -> c.isNull(0) ? null : c.getLong(0), sql, args);
    }

    /** The first column of the first row, or null for no row or a NULL value. */
    public static Long firstLong(RoomDatabase db, String sql, Object... args) {
        // null means either no row or a NULL first column, and the two cases can't be told apart
        // here.
        List<Long> rows = longs(db, sql, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static byte[] firstBlob(RoomDatabase db, String sql, Object... args) {
        // As with firstLong, null stands both for no row and for a NULL blob.
        return first(db, c -> c.isNull(0) ? null : c.getBlob(0), sql, args);
    }

    /** Runs one write statement in a transaction; returns the changed row count. */
    public static int update(RoomDatabase db, String sql, Object... args) {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = db.compileStatement(sql);
        for (int i = 0; i < args.length; i++) {
            bind(statement, i + 1, args[i]);
        }
        // Binding happens before the transaction opens, so the transaction wraps only the
        // execution.
        db.beginTransaction();
        try {
            int count = statement.executeUpdateDelete();
            // Marked successful only after execution returns; if execution throws, endTransaction
            // rolls the change back.
            db.setTransactionSuccessful();
            return count;
        } finally {
            db.endTransaction();
        }
    }

    /** Runs one insert statement in a transaction; returns the new row id. */
    public static long insert(RoomDatabase db, String sql, Object... args) {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = db.compileStatement(sql);
        for (int i = 0; i < args.length; i++) {
            bind(statement, i + 1, args[i]);
        }
        db.beginTransaction();
        try {
            // executeInsert returns the new rowid, or -1 when no row was inserted.
            long id = statement.executeInsert();
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
        }
    }

    /** "?,?,?" for count placeholders. */
    public static String placeholders(int count) {
        // A count of 1 gives "?", and 0 or a negative count gives an empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.toString();
    }

    /**
     * Checks isNull first, so a NULL column always yields null.
     */
    public static String string(Cursor c, int index) {
        return c.isNull(index) ? null : c.getString(index);
    }
}
