/*
 * Wraps each observer so it runs only when it can atomically lower the pending flag, which makes
 * each value a one-shot event shared by all observers.
 */
package app.launcher;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A value handed to the observers once: the sender raises the pending flag and sets the value, and
 * an observer only receives it while the flag is up, clearing it. A value set again after an
 * observer has taken it is delivered again.
 */
public class LiveState<T> extends MutableLiveData<T> {
    public final AtomicBoolean pending = new AtomicBoolean(false);
    /** The same flag under the names some senders use. */
    public final AtomicBoolean ready = pending;
    public final AtomicBoolean provideSharedValue = pending;
    public final AtomicBoolean flag = pending;

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, value -> {
            // compareAndSet lets exactly one observer take each raised flag, and any other
            // observers skip that value. A value set without raising the flag reaches no observer.
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value);
            }
        });
    }
}
