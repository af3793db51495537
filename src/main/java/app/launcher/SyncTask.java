/*
 * Runnable that syncs one owner under its UUID string: it opens and locks the owner's tracker,
 * runs sync, commits and then closes the tracker, and after that dispatches to the owner's
 * callback.
 */
package app.launcher;

import java.util.UUID;

public class SyncTask extends TaskRunnable {

    public final TaskOwner owner;

    public final UUID uuid;

    public SyncTask(TaskOwner owner, UUID uuid) {

        this.owner = owner;

        this.uuid = uuid;
    }

    @Override
    public void run() {
        Tracker tracker = owner.tracker;

        tracker.open();

        tracker.lock();

        try {
            sync(owner, uuid.toString());
            tracker.commit();
        } finally {
            tracker.close();
        }

        // Dispatch runs only if sync and commit finish; an exception skips it once the tracker is
        // closed.
        Dispatcher.dispatch(owner.context, owner.tracker, owner.
                callback);
    }
}
