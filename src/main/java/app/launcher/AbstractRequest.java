/*
 * A coroutine continuation that also serves as a Request carrying a fixed integer level, which
 * getLevel reports back unchanged.
 */
package app.launcher;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Reflection;

public abstract class AbstractRequest extends ContinuationImpl implements Request<Object> {
   public final int level;

   public AbstractRequest(int level, Continuation<Object> completion) {
      super(completion);
      this.level = level;
   }

   @Override
   public int getLevel() {
      return this.level;
   }

   @Override
   public String toString() {
      // Without a completion continuation, the object renders through Kotlin's lambda formatter;
      // otherwise the continuation's own string form is used.
      return this.completion == null ? Reflection.renderLambdaToString(this) : super.toString();
   }
}
