/*
 * Deprecated callback with two notifications, one for acceptance and one for rejection.
 */
package app.launcher;

@Deprecated
public interface Callback2 {
    void onAccepted();

    void onRejected();
}
