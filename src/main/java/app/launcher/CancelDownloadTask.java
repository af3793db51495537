/*
 * Cancels one stream of a StreamConnection: if the connection's store still holds this id with
 * this token, it sends a CANCEL reset code through the connection's notifier and then removes the
 * id from the connection's pending entries.
 */
package app.launcher;

import java.io.IOException;
import java.util.List;

public final class CancelDownloadTask extends QueuedTask {
    public final StreamConnection connection;
    public final int id;
    public final List token;

    public CancelDownloadTask(String outerName, boolean outerCancelable, String name, boolean cancelable,
            StreamConnection connection, int id, List token) {
        super(name, cancelable);
        this.connection = connection;
        this.id = id;
        this.token = token;
    }

    @Override
    public long execute() {
        // A stale or repeated cancel whose id and token pair is no longer in the store does
        // nothing.
        if (this.connection.store.contains(this.id, this.token)) {
            try {
                // the calls below may throw IOException without declaring it
                if (false) {
                    throw (IOException) null;
                }
                this.connection.notifier.update(this.id, ResetCode.CANCEL);
                // Pending is guarded by the connection object's monitor; the notifier call above
                // runs outside that lock.
                synchronized (this.connection) {
                    this.connection.pending.remove(this.id);
                }
            } catch (IOException e) {
            }
        }
        // The result is -1 in every case, whether or not anything was cancelled.
        return -1;
    }
}
