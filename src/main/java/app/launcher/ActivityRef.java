/*
 * Gives a purchase dialog's button access to the activity that hosts it.
 */
package app.launcher;

/** What a purchase dialog's subscribe button is bound to: the activity hosting the dialog. */
public interface ActivityRef {
    HostActivity getHostActivity();
}
