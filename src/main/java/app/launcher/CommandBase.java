package app.launcher;

/**
 * Base of the commands a ShellFactory runs (ShellCommand extends it).
 */
public interface CommandBase {
}
