/*
 * Abstract task dispatcher that also implements kotlinx Delay; invokeOnTimeout falls back to
 * Delay's default implementation.
 */
package app.launcher;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.Delay;
import kotlinx.coroutines.DisposableHandle;

public abstract class DelayDispatcher extends TaskDispatcher implements Delay {
   public DelayDispatcher() {
   }

   /**
    * Takes a Kotlin constructor marker and does the same as the no-argument constructor.
    */
   public DelayDispatcher(DefaultConstructorMarker marker) {
   }

   @Override
   public DisposableHandle invokeOnTimeout(long timeMillis, Runnable block, CoroutineContext context) {
      return Delay.DefaultImpls.invokeOnTimeout(this, timeMillis, block, context);
   }
}
