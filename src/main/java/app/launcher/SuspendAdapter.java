/*
 * Adapts a SuspendSink into a flow collector by forwarding each emitted value to the sink.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.FlowCollector;

public final class SuspendAdapter<T> implements FlowCollector<T> {
    public final SuspendSink<T> delegate;

    public SuspendAdapter(SuspendSink<? super T> suspendSink) {
        this.delegate = (SuspendSink<T>) suspendSink;
    }

    @Override
    public Object emit(T t, Continuation<? super Unit> continuation) {
        Object emit = this.delegate.emit(t, continuation);
        // The suspension marker is passed back unchanged so the caller suspends; any other result
        // becomes Unit.
        return (emit == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? emit : Unit.INSTANCE);
    }
}
