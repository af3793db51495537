/*
 * Room data access object for the WorkProgress table, which deletes either the rows of one work
 * spec id or every row. Both queries are compiled into shared statements once, in the constructor.
 * Each call acquires its statement, binds any argument and runs it in a transaction off the main
 * thread. It then releases the statement in finally so the next call can reuse it.
 */
package app.launcher;

import java.util.concurrent.atomic.AtomicBoolean;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class WorkProgressDao implements androidx.work.impl.model.WorkProgressDao {
    public final RoomDatabase __db;
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    public final SharedSQLiteStatement __preparedStmtOfDeleteByWorkSpecId;

    public WorkProgressDao(RoomDatabase wd) {
        this.__db = wd;
        new AtomicBoolean(false);
        this.__preparedStmtOfDeleteByWorkSpecId = new SharedSQLiteStatement(wd) {
            @Override
            public String createQuery() {
                return "DELETE from WorkProgress where work_spec_id=?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(wd) {
            @Override
            public String createQuery() {
                return "DELETE FROM WorkProgress";
            }
        };
    }

    public void deleteByWorkSpecId(String stringValue) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteByWorkSpecId.acquire();
        // A null id binds SQL NULL, and work_spec_id=NULL matches no row, so nothing is deleted.
        if (stringValue == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, stringValue);
        }
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            // Without this mark, endTransaction rolls the delete back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // The statement is released after endTransaction, so it can be reused even when the
            // delete throws.
            this.__preparedStmtOfDeleteByWorkSpecId.release(acquire);
        }
    }

    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(acquire);
        }
    }
}
