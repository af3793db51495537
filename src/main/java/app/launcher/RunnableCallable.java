package app.launcher;

import java.util.concurrent.Callable;

/**
 * Adapts a Runnable to Callable, and call always returns null.
 */
public class RunnableCallable implements Callable {
   public final Runnable runnable;

   /**
    * The dispatcher argument is not kept.
    */
   public RunnableCallable(Dispatcher dispatcher, Runnable runnable) {
      this.runnable = runnable;
   }

   @Override
   public Object call() {
      this.runnable.run();
      return null;
   }
}
