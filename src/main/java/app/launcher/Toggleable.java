/*
 * Reports two separate boolean states, enabled and active.
 */
package app.launcher;

public interface Toggleable {
   boolean isEnabled();

   boolean isActive();
}
