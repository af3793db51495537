/*
 * The close operations a button can call: an immediate clear() or an animated dismiss().
 */
package app.launcher;

/** Something a button closes: clear() drops it at once, dismiss() closes it (animated). */
public interface Dismissible {
    void clear();

    void dismiss();
}
