package app.launcher;

/**
 * Base dispatcher that adds timeout scheduling by delegating to the shared DelaySupport defaults.
 */
public abstract class DelayDispatcher extends TaskDispatcher implements DelaySupport {
   public DelayDispatcher() {
   }

   public DelayDispatcher(ConstructorMarker marker) {
   }

   @Override
   public CancelHandle scheduleTimeout(long timeMillis, Runnable block, TaskContext context) {
      return DelaySupport.Defaults.scheduleTimeout(timeMillis, block, context);
   }
}
