/*
 * Single-method interface, so both Java and Kotlin callers can pass a lambda.
 */
package app.launcher;

/** Work that is done again when the values it depends on change (remote values, home resumes). */
public interface UpdateTask {
    void refresh();
}
