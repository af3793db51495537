/*
 * Keeps the last accepted text in its public value field.
 */
package app.launcher;

/**
 * Edits a value typed as text (ResultTask kind 2): a text that has the form of ValueFormats
 * becomes the value, and the listener is told; any other text leaves the value as it is.
 */
public final class ValueEditor {
    public String value;

    public void applyValue(String text, ValueChangedListener listener) {
        // Null is rejected like any non-matching text, with no callback: "4.25" is stored, "abc"
        // is not.
        if (text == null || !ValueFormats.VALUE_PATTERN.matcher(text).matches()) {
            return;
        }
        value = text;
        if (listener != null) {
            listener.onValueChanged(text);
        }
    }
}
