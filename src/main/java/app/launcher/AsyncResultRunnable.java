/*
 * Runnable that computes one value from the Deferred held in holder.kind, stores it in the shared
 * AtomicReference and then notifies that reference's monitor so a waiting thread can read it. A
 * kind of 0 resolves a timestamp; any other kind resolves a path.
 */
package app.launcher;

import java.util.concurrent.atomic.AtomicReference;

public final class AsyncResultRunnable implements Runnable  {

    public final int kind;
    public final ResultHolder holder;
    public final AtomicReference reference;

    public AsyncResultRunnable(ResultHolder holder, AtomicReference reference, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.reference = reference;
    }

    @Override
    public final void run() {
        switch(this.kind) {
        case 0:
            // Both set and notify run while holding the reference's monitor, which notify
            // requires. The finally block wakes a waiter even when resolving throws, and in that
            // case the reference is left unchanged.
            synchronized(this.reference) {
                try {
                    AtomicReference ref = this.reference;
                    Deferred deferred = (Deferred) this.holder.kind;
                    ref.set(deferred.backgroundAttrs.resolveTimestamp(deferred.getComponent().isSelectable(), Constants.timestamp));
                } finally {
                    // wake the thread waiting for the result
                    this.reference.notify();
                }
            }
            return;
        default:
            synchronized(this.reference) {
                try {
                    AtomicReference ref = this.reference;
                    Deferred deferred = (Deferred) this.holder.kind;
                    ref.set(deferred.backgroundAttrs.resolvePath(deferred.getComponent().isSelectable(), Constants.path));
                } finally {
                    // wake the thread waiting for the result
                    this.reference.notify();
                }
            }
            return;
        }
    }
}
