/*
 * Abstract contract to run shell commands and open or close per-source sessions.
 */
package app.launcher;

public abstract class ShellFactory <T extends ResultType<T>> {
   public abstract boolean execute(ShellCommand command);

   public abstract SessionHandle<T> open(Object source);

   public abstract void close(Object source);
}
