/*
 * Holds process-wide static shell state.
 */
package app.launcher;

/** The shell builder of the process, and whether a shell is being built now. */
public final class ShellHolder {
    public static boolean initializing;
    public static ShellBuilder builder;

    private ShellHolder() {
    }
}
