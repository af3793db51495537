/*
 * Loads a work spec by id from the WorkDatabase and, if it exists and is eligible, registers it
 * with the tracker and passes the tracker's updated spec collection to cwvAtCcAMRY7Api3R1M.
 */
package app.launcher;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.foreground.aKMxbK95ERL1aCR;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;

public class ForegroundTrackerTask implements Runnable {
    public final aKMxbK95ERL1aCR tracker;
    public final WorkDatabase database;
    public final String workSpecId;

    public ForegroundTrackerTask(aKMxbK95ERL1aCR tracker, WorkDatabase workDatabase, String workSpecId) {
        this.tracker = tracker;
        this.database = workDatabase;
        this.workSpecId = workSpecId;
    }

    @Override
    public void run() {
        WorkSpec workSpec = ((WorkSpecDao)database.workSpecDao()).getWorkSpec(workSpecId);
        // A missing or ineligible spec returns quietly and leaves the tracker unchanged.
        if (workSpec == null || !workSpec.isEligible()) return;
        // The map insert, the collection add and the call that receives the collection all run
        // under the tracker's vza0VodUgpCI monitor, so other code that locks it sees the three
        // updates together.
        synchronized (tracker.vza0VodUgpCI) {
            tracker.LzEQjcAT7tJmuzDRldqpTNTP9.put(workSpecId, workSpec);
            tracker.BEmRaeoHGp11hPnXOKEoyzeLIGap.add(workSpec);
            tracker.cwvAtCcAMRY7Api3R1M.YQ56KqvXSpiiXbbiVpE(tracker.BEmRaeoHGp11hPnXOKEoyzeLIGap);
        }
    }
}
