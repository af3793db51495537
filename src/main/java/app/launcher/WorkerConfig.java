/*
 * Holds the executor, WorkDatabase, Scheduler and Clock passed to the constructor as final fields.
 * The constructor does no checks and keeps each argument exactly as given.
 */
package app.launcher;

import java.util.concurrent.Executor;
import androidx.work.impl.Scheduler;
import androidx.work.impl.WorkDatabase;

public class WorkerConfig {
    public final Executor executor;
    public final Clock clock;
    public final WorkDatabase database;
    public final Scheduler scheduler;

    public WorkerConfig(Executor executor, WorkDatabase workDatabase, Scheduler scheduler, Clock clock) {
        this.executor = executor;
        this.database = workDatabase;
        this.scheduler = scheduler;
        this.clock = clock;
    }
}
