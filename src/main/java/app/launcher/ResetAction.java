/*
 * A three-argument Kotlin function object: invoke ignores the dialog, view and continuation,
 * stores a freshly generated id as the device id and returns Unit.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/** A dialog button that gives the usage reports a new random device id. */
public final class ResetAction extends Lambda implements Function3 {
    public final DeviceIdStore store;

    public ResetAction(DeviceIdStore store, Continuation<?> completion) {
        super(3);
        this.store = store;
    }

    @Override
    public Object invoke(Object dialog, Object view, Object continuation) {
        store.setDeviceId(store.generateDeviceId());
        return Unit.INSTANCE;
    }
}
