/*
 * Holds the WorkDatabase reference passed in at construction, unchanged.
 */
package app.launcher;

import androidx.work.impl.WorkDatabase;

public class WorkDatabaseHolder {
    public final WorkDatabase database;
    public WorkDatabaseHolder(WorkDatabase database) {
        this.database = database;
    }
}
