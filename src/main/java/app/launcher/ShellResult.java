/*
 * Pairs a started shell process with its kind, as ShellBuilder.build sets it.
 */
package app.launcher;

/**
 * A started shell process: status 0 for a plain shell, 1 for a root shell, 2 for a root shell in
 * the global mount namespace ("su --mount-master").
 */
public final class ShellResult {
    public final Process process;
    public final int status;

    public ShellResult(Process process, int status) {
        this.process = process;
        this.status = status;
    }
}
