/*
 * A two-argument function that ignores both of its arguments and starts a
 * PhoneOveruseSurveyCoroutine, carrying the stored timestamp and context, in the scope held by the
 * sync context. It returns Unit right away without waiting for the coroutine.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class CoroutineLambda extends Lambda implements Function2 {
   public final SyncContext syncContext;
   public final long timestamp;

   public CoroutineLambda(SyncContext syncContext, long timestamp) {
      super(2);
      this.syncContext = syncContext;
      this.timestamp = timestamp;
   }

   @Override
   public Object invoke(Object first, Object second) {
      SyncContext syncContext = this.syncContext;
      long timestamp = this.timestamp;
      // Default start means the coroutine is scheduled at once, in an empty extra context, so it
      // runs only with the scope's own context.
      BuildersKt.launch(syncContext.component, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PhoneOveruseSurveyCoroutine(timestamp, syncContext, null));
      return Unit.INSTANCE;
   }
}
