/*
 * Static lookup tables for a JSON tokenizer, filled once when the class loads. One table maps an
 * escape letter to the character it produces, the other sorts ASCII characters into token classes.
 */
package app.launcher;

import java.util.Objects;

public final class JsonEscapeTable {
    public static final JsonEscapeTable INSTANCE = new JsonEscapeTable();

    // Indexed by escape letter, holds the character it stands for
    public static final char[] escapeChars = new char[117];

    // Character classes: control characters, whitespace, punctuation, quote and backslash
    public static final byte[] charClasses = new byte[126];

    static {
        for (int i = 0; i < 32; i++) {
            INSTANCE.putEscape(i, 'u');
        }
        INSTANCE.putEscape(8, 'b');
        INSTANCE.putEscape(9, 't');
        INSTANCE.putEscape(10, 'n');
        INSTANCE.putEscape(12, 'f');
        INSTANCE.putEscape(13, 'r');
        INSTANCE.putEscape(47, '/');
        INSTANCE.putEscape(34, '\"');
        INSTANCE.putEscape(92, '\\');
        Objects.requireNonNull(INSTANCE);

        for (int i = 0; i < 33; i++) {
            // Codes 0 to 32 start in class 127; the whitespace entries just below then override
            // tab, newline, carriage return and space.
            charClasses[i] = 127;
        }
        INSTANCE.charClasses[9] = 3;
        INSTANCE.charClasses[10] = 3;
        INSTANCE.charClasses[13] = 3;
        INSTANCE.charClasses[32] = 3;
        INSTANCE.charClasses[44] = 4;
        INSTANCE.charClasses[58] = 5;
        INSTANCE.charClasses[123] = 6;
        INSTANCE.charClasses[125] = 7;
        INSTANCE.charClasses[91] = 8;
        INSTANCE.charClasses[93] = 9;
        INSTANCE.charClasses[34] = 1;
        INSTANCE.charClasses[92] = 2;
    }

    /**
     * Stores escapeChars[escapeChar] = code, skipping 'u', so the loop over codes 0 to 31 stores
     * nothing and only the explicit pairs take effect; for example, 'n' yields 10.
     */
    public final void putEscape(int code, char escapeChar) {
        if (escapeChar != 'u') {
            escapeChars[escapeChar] = (char) code;
        }
    }
}
