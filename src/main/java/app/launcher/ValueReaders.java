/*
 * Static helpers only; the private constructor blocks instances.
 */
package app.launcher;

/** Value helpers over a ValueReader. */
public final class ValueReaders {
    private ValueReaders() {
    }

    /** The next value as a float: a number, or 0 for a null. */
    public static float readFloat(ValueReader reader) {
        // Kind 8 is NULL; nextNull must consume it so the reader moves on.
        if (reader.peek() == 8) {
            reader.nextNull();
            return 0f;
        }
        return (float) reader.nextDouble();
    }
}
