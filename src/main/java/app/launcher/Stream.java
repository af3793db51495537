package app.launcher;

/**
 * The input or output of a ShellCommand.
 */
public class Stream {
}
