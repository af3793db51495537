package app.launcher;

/**
 * The status a StatusProvider reports.
 */
public class StatusValue {
}
