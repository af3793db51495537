/*
 * Sink at level NONE that discards every logged message.
 */
package app.launcher;

public final class NullMessageSink extends MessageSink {
   public NullMessageSink() {
      super(LogLevel.NONE);
   }

   @Override
   public void log(LogLevel level, String message) {
   }
}
