/*
 * Resumption state for JsonTreeReader.readObject: it holds the reader, four slots for saved
 * locals, the last result and a label, and on resumption records the result and calls readObject
 * again with itself so the function can continue.
 */
package app.launcher;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlinx.serialization.json.internal.JsonTreeReader;

@DebugMetadata(c = "kotlinx.serialization.json.internal.JsonTreeReader", f = "JsonTreeReader.kt", l = {23}, m = "readObject")
public final class ReadObjectContinuation extends ContinuationImpl {
    public Object result;
    public Object L$0;
    public Object L$1;
    public Object L$2;
    public Object L$3;
    public int label;
    public final JsonTreeReader this$0;

    public ReadObjectContinuation(JsonTreeReader reader, Continuation<? super ReadObjectContinuation> continuation) {
        super((Continuation) continuation);
        this.this$0 = reader;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of label is set before re-entering, marking this call as a resumption
        // rather than a fresh start.
        this.label |= Integer.MIN_VALUE;
        return JsonTreeReader.readObject(this.this$0, null, this);
    }
}
