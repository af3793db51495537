package app.launcher;

import java.util.concurrent.atomic.AtomicBoolean;

public final class WorkProgressDao implements ProgressDao {
    public final WorkDatabase2 __db;
    public final SharedSqliteStatement __preparedStmtOfDeleteAll;
    public final SharedSqliteStatement __preparedStmtOfDeleteByWorkSpecId;

    public WorkProgressDao(WorkDatabase2 wd) {
        this.__db = wd;
        new AtomicBoolean(false);
        this.__preparedStmtOfDeleteByWorkSpecId = new SharedSqliteStatement(wd) {
            @Override
            public String createQuery() {
                return "DELETE from WorkProgress where work_spec_id=?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSqliteStatement(wd) {
            @Override
            public String createQuery() {
                return "DELETE FROM WorkProgress";
            }
        };
    }

    public void deleteByWorkSpecId(String stringValue) {
        this.__db.assertNotSuspendingTransaction();
        SupportSqliteStatement acquire = this.__preparedStmtOfDeleteByWorkSpecId.acquire();
        // A null id binds SQL NULL, and "work_spec_id = NULL" matches no row, so nothing is
        // deleted.
        if (stringValue == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, stringValue);
        }
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Release is in finally so the shared statement is returned to its owner even when the
            // update throws.
            this.__preparedStmtOfDeleteByWorkSpecId.release(acquire);
        }
    }

    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        SupportSqliteStatement acquire = this.__preparedStmtOfDeleteAll.acquire();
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
