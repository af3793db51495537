/*
 * Callback that receives a single String result.
 */
package app.launcher;

public interface StringCallback {
   void onResult(String name);
}
