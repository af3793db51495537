/*
 * Room data access for the WorkTag table: an insert adapter that writes (tag, work_spec_id) rows
 * and a query that lists the distinct tags for one work spec id.
 */
package app.launcher;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.impl.model.WorkTag;

public final class WorkTagDaoImpl implements Marker5 {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter __insertionAdapterOfWorkTag;

    public WorkTagDaoImpl(RoomDatabase workDatabase) {
        this.__db = workDatabase;
        this.__insertionAdapterOfWorkTag = new EntityInsertionAdapter(workDatabase) {
            @Override
            public String createQuery() {
                // OR IGNORE makes an insert that breaks a table constraint skip that row silently
                // instead of failing the batch.
                return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSqliteStatement, Object o) {
                WorkTag workTag = (WorkTag) o;
                String str = workTag.tag;
                // A null field is bound as SQL NULL because bindString does not take null.
                if (str == null) {
                    supportSqliteStatement.bindNull(1);
                } else {
                    supportSqliteStatement.bindString(1, str);
                }
                String str2 = workTag.workSpecId;
                if (str2 == null) {
                    supportSqliteStatement.bindNull(2);
                } else {
                    supportSqliteStatement.bindString(2, str2);
                }
            }
        };
    }

    public List<String> getTagsForWorkSpec(String str) {
        // A pooled query with one parameter. It must be released once the read is done, which the
        // finally block does.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        // Throws if called on the main thread, unless the database was built to allow main-thread
        // queries.
        this.__db.assertNotMainThread();
        // The false argument reads rows from the live cursor instead of a copy. The null argument
        // passes no cancellation signal.
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // Sized to the row count up front. With rows (a, w1), (b, w1) and (a, w2), the id w1
            // gives a and b in no set order, because the query has no ORDER BY.
            ArrayList<String> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(query.getString(0));
            }
            return arrayList;
        } finally {
            // The cursor is closed before the query goes back to the pool, and both happen even if
            // reading a row throws.
            query.close();
            acquire.release();
        }
    }
}
