/*
 * Read-only pair of flags that says whether something is allowed or restricted.
 */
package app.launcher;

public interface BooleanSettings {
    boolean isAllowed();

    boolean isRestricted();
}
