/*
 * Adapts a coroutine cancellation callback to one of two targets, chosen by kind. Kind 0 cancels a
 * Future without interrupting it, and any other kind disposes a DisposableHandle. invoke, cancel2
 * and toString all switch on the same kind, so the target's type must agree with it.
 */
package app.launcher;

import java.util.concurrent.Future;
import kotlin.Unit;
import kotlinx.coroutines.CancelHandlerBase;
import kotlinx.coroutines.DisposableHandle;

public final class CancelHandler extends CancelHandlerBase {
    // 0: the target is a Future to cancel, otherwise a DisposableHandle to dispose
    public final int kind;
    public final Object target;

    public CancelHandler(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void cancel2(Throwable th) {
        switch (kind) {
            case 0:
                // A Future is cancelled only when a cause is given, and a null cause leaves it
                // running. The dispose branch runs whatever the cause is.
                if (th != null) {
                    ((Future) this.target).cancel(false);
                    return;
                }
                return;
            default:
                ((DisposableHandle) this.target).dispose();
                return;
        }
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                // invoke casts its argument to Throwable, so callers must pass a Throwable or
                // null.
                cancel2((Throwable) obj);
                return Unit.INSTANCE;
            default:
                cancel2((Throwable) obj);
                return Unit.INSTANCE;
        }
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 0:
                return "CancelFutureOnCancel[" + ((Future) this.target) + ']';
            default:
                return "DisposeOnCancel[" + ((DisposableHandle) this.target) + ']';
        }
    }
}
