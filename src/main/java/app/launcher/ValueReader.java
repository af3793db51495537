/*
 * Pull-style token reader: callers check peek() and then call the one next* method that fits, as
 * ValueReaders does for numbers and nulls.
 */
package app.launcher;

/**
 * A streaming reader of JSON values. peek() gives the kind of the next token as the ordinal of
 * BEGIN_ARRAY, END_ARRAY, BEGIN_OBJECT, END_OBJECT, NAME, STRING, NUMBER, BOOLEAN, NULL,
 * END_DOCUMENT (so 8 is a null).
 */
public interface ValueReader {
    int peek();

    double nextDouble();

    long nextLong();

    String nextString();

    boolean nextBoolean();

    void nextNull();
}
