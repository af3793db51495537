/*
 * Runs one of six behaviours chosen by the integer kind, casting its two stored objects to
 * whatever types that behaviour expects. Kind 1 runs a task source and then either registers this
 * runnable on the source's task or clears a pending counter. Kind 2 updates router entries, and
 * kind 3 chains a continuation task's outcomes into TaskCallbacks. Kinds 4 and 5 act on an
 * object's executor while holding its lock, and any other kind delivers an Intent to a receiver's
 * handler. The kind must match the object types given, or run throws ClassCastException.
 */
package app.launcher;

import android.content.Intent;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.Objects;
import java.util.concurrent.Executor;

public final class CompleteRunnable implements Runnable {

    public final int kind;
    public final Object receiver;
    public final Object target;

    /**
     * The first argument becomes receiver and the second becomes target, which is the opposite of
     * the four-argument overload.
     */
    public CompleteRunnable(Object obj, Object obj2, int i) {
        this.kind = i;
        this.receiver = obj;
        this.target = obj2;
    }

    // Takes the two objects in reverse order
    public CompleteRunnable(Object obj, Object obj2, int i, SwappedArgs marker) {
        this.kind = i;
        this.target = obj;
        this.receiver = obj2;
    }

    @Override
    public final void run() {
        // The kind is fixed at construction. Values 1 to 5 pick explicit cases, and every other
        // value, including 0 and negatives, goes to default.
        switch (this.kind) {
            case 1:
                ((TaskSource) this.receiver).execute();
                // On the main thread, follow-up is deferred by registering this runnable on the
                // source's task, and the pending state is left untouched.
                if (Equality.isMainThread()) {
                    ((TaskSource) this.receiver).getTask().addOnCompleteListener(this);
                    return;
                }
                // The old value is read before the reset so that flush runs only when something
                // was pending. For example, pending 3 is set to 0 and then flushed, while pending
                // 0 does nothing.
                boolean hadPending = ((PendingState) this.target).pending != 0;
                ((PendingState) this.target).pending = 0;
                if (hadPending) {
                    ((PendingState) this.target).flush();
                    return;
                }
                return;
            case 2:
                ((RouterHolder) this.target).store.clearCache();
                // A null value removes the entry found for request.key, and a non-null value adds
                // it. In both branches a key with no entry does nothing.
                if (((Request) this.receiver).receiver.getValue() == null) {
                    Router router = ((RouterHolder) this.target).store;
                    Request request = (Request) this.receiver;
                    Objects.requireNonNull(router);
                    String key = request.key;
                    Objects.requireNonNull(key, "null reference");
                    EventParams entry = router.find(key);
                    if (entry != null) {
                        router.removeEntry(request, entry);
                        return;
                    }
                    return;
                }
                Router router2 = ((RouterHolder) this.target).store;
                Request request2 = (Request) this.receiver;
                Objects.requireNonNull(router2);
                String key2 = request2.key;
                Objects.requireNonNull(key2, "null reference");
                EventParams entry2 = router2.find(key2);
                if (entry2 != null) {
                    router2.addEntry(request2, entry2);
                    return;
                }
                return;
            case 3:
                CompleteListener task;
                try {
                    task = (CompleteListener) ((EventReceiver) ((TaskCallbacks) this.target).factory).dispatch((CompleteListener) this.receiver);
                } catch (RuntimeExecutionException e) {
                    if (e.getCause() instanceof Exception) {
                        ((TaskCallbacks) this.target).errorListener.onError((Exception) e.getCause());
                        return;
                    } else {
                        ((TaskCallbacks) this.target).errorListener.onError(e);
                        return;
                    }
                } catch (Exception e2) {
                    ((TaskCallbacks) this.target).errorListener.onError(e2);
                    return;
                }
                // A null continuation result goes to onNullResult rather than errorListener.
                if (task == null) {
                    ((TaskCallbacks) this.target).onNullResult(new NullPointerException("Continuation returned null"));
                    return;
                }
                // All three outcomes use the same executor and the same callbacks object, so
                // whichever way the task ends is forwarded.
                Executor executor = TaskExecutors.EXECUTOR;
                task.addOnSuccessListener(executor, (TaskCallbacks) this.target);
                task.addOnFailureListener(executor, (TaskCallbacks) this.target);
                task.addOnCanceledListener(executor, (TaskCallbacks) this.target);
                return;
            case 4:
                Object obj = this.target;
                // Holding the lock keeps the null check and removeListener working on the same
                // executor reference.
                synchronized (((ListenerTask) obj).lock) {
                    if (((ListenerTask) this.target).executor != null) {
                        ((ListenerTask) this.target).executor.removeListener((CompleteListener) this.receiver);
                    }
                }
                return;
            case 5:
                Object obj2 = this.target;
                // getResult is called while holding the lock, so onResult is never invoked after
                // executor has been seen as null.
                synchronized (((Observer) obj2).lock) {
                    if (((Observer) this.target).executor != null) {
                        ((Observer) this.target).executor.onResult(((CompleteListener) this.receiver).getResult());
                    }
                }
                return;
            default:
                // In the default case, receiver must be a Receiver and target an Intent.
                Receiver pending = (Receiver) this.receiver;
                Intent intent = (Intent) this.target;
                pending.handler.onReceive(pending.context, intent);
                return;
        }
    }
}
