/*
 * Exposes one HolderValue through getValue.
 */
package app.launcher;

public interface Holder {
    HolderValue getValue();
}
