/*
 * Declares a ValueCallback specialized to Integer, adding no methods of its own.
 */
package app.launcher;

import android.webkit.ValueCallback;

public interface IntegerCallback extends ValueCallback<Integer> {
}
