/*
 * Single-method callback that receives the Exception from a failed operation.
 */
package app.launcher;

public interface ErrorCallback {
    void onError(Exception error);
}
