/*
 * Receiver that reports whether it is enabled and accepts text messages or batches of events.
 */
package app.launcher;

public interface MessageSink {

   boolean isEnabled();

   void onMessage(String message);

   void handleEvents(SinkEvent... events);
}
