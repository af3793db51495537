/*
 * Single-method callback, so a Kotlin or Java lambda can serve.
 */
package app.launcher;

/** Told the new value once a ValueEditor has applied a typed value. */
public interface ValueChangedListener {
    void onValueChanged(String value);
}
