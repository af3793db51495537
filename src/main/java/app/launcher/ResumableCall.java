/*
 * Records how a suspended call on a scope resumes: the value it is resumed with is stored in
 * result, and control goes back through scope.resume with the owning scope and this object.
 */
package app.launcher;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumableCall extends ContinuationImpl {
    public Object result;
    public int stateBits;
    public final scope owner;
    public Object savedRef;
    public Object savedValue;

    public ResumableCall(scope scope, Continuation<? super ResumableCall> continuation) {
      super((Continuation) continuation);
      this.owner = scope;
    }

    @Override
    public final Object invokeSuspend(Object value) {
      this.result = value;
      // mark the call as resumed before re-entering the suspended function
      this.stateBits |= Integer.MIN_VALUE;
      // Passes the owner and this object to scope.resume with a null second argument, and returns
      // what it gives back unchanged.
      return scope.resume(this.owner, null, this);
    }
  }
