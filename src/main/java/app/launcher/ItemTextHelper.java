/*
 * Computes a label's section once in the constructor, then uses that text for ordering, equality,
 * hashing and display, so two helpers with the same section are equal whatever their labels were.
 */
package app.launcher;

import java.util.Locale;

/**
 * Letter section of a list item: the first letter of its label in upper case, or "#" when the
 * label starts with anything but a letter.
 */
public final class ItemTextHelper extends ActionSource {
    public final String text;

    public ItemTextHelper(String label) {
        super(1);
        this.text = sectionOf(label);
    }

    public static String sectionOf(String label) {
        if (label == null) {
            return "#";
        }
        String trimmed = label.trim();
        if (trimmed.isEmpty()) {
            return "#";
        }
        // Reading a code point keeps a letter outside the basic plane whole; after trimming, "
        // apple" gives "A" while "42nd" gives "#".
        int codePoint = trimmed.codePointAt(0);
        if (!Character.isLetter(codePoint)) {
            return "#";
        }
        // Upper-casing follows the device's default locale, so under a Turkish locale "i" becomes
        // "İ".
        return new String(Character.toChars(codePoint)).toUpperCase(Locale.getDefault());
    }

    @Override
    public int compareSameKind(ActionSource other) {
        // The cast is unchecked, so this works only when other is also an ItemTextHelper.
        return text.compareTo(((ItemTextHelper) other).text);
    }

    @Override
    public CharSequence getSuffixText() {
        return text;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemTextHelper && text.equals(((ItemTextHelper) other).text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
