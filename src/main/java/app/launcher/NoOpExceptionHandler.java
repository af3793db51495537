/*
 * Suppression handler that ignores both throwables, so nothing is attached to the exception.
 */
package app.launcher;

public final class NoOpExceptionHandler extends AbstractDecoder {
   @Override
   public final void addSuppressed(Throwable cause, Throwable exception) {
   }
}
