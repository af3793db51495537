/*
 * Starts StringBuilders with given text for the value types' toString methods.
 */
package app.launcher;

/** String building helpers for the value types' toString methods. */
public final class TextHelpers {
    private TextHelpers() {
    }

    /** A builder that starts with the given text. */
    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }
}
