/*
 * Interface for objects that report whether they are enabled.
 */
package app.launcher;

public interface Toggleable2 {
    boolean isEnabled();
}
