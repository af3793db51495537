/*
 * Suspension frame for IListItem.removeUnusedItems: it stores the resumed result and the state
 * label, then re-enters that function with itself as the continuation.
 */
package app.launcher;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationState extends ContinuationImpl {
    public int label;
    public Object result;
    public Object savedValue;
    public final IListItem owner;

    public ContinuationState(IListItem owner, Continuation<? super ContinuationState> continuation) {
        super((Continuation) continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks the frame as resumed, so the function reads the saved label
        // instead of treating the call as a fresh start.
        this.label |= Integer.MIN_VALUE;
        Object value = IListItem.removeUnusedItems(owner, this);
        return value;
    }
}
