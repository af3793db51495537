/*
 * Callback that receives a single String result through onResult.
 */
package app.launcher;

public interface StringCallback2 {
    void onResult(String value);
}
