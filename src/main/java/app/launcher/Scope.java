package app.launcher;

/**
 * The scope a ShellCommand runs in.
 */
public class Scope {
}
