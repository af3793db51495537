package app.launcher;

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
      Coroutines.launch$default(syncContext.component, null, 0, new PhoneOveruseSurveyCoroutine(timestamp, syncContext, null), 3, null);
      return Unit.INSTANCE;
   }
}
