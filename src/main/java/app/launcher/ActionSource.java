/*
 * Orders the sections of the list. The larger viewType sorts first, so icon headers (2) come
 * before letters (1). Sections of the same kind are ordered by compareSameKind, which subclasses
 * can override to compare their own text.
 */
package app.launcher;

/**
 * Section of a list item, shown by the alphabet scrollbar: a letter (ItemTextHelper) or an icon
 * header (HeaderItem). Sections order the list: icon headers come before letters, letters follow
 * their text.
 */
public abstract class ActionSource implements Comparable<ActionSource> {
    /** Section of items whose label gives no letter. */
    public static final ActionSource DEFAULT_SOURCE = new ItemTextHelper("#");
    /**
     * This is the same object as DEFAULT_SOURCE under a second name.
     */
    public static final ActionSource defaultSource = DEFAULT_SOURCE;

    /** Kind of section: 1 for a letter, 2 (by default) for an icon header. */
    public final int viewType;

    public ActionSource(int viewType) {
        this.viewType = viewType;
    }

    /**
     * By default the id is just the kind, so all sections of one kind share an id unless a
     * subclass overrides it.
     */
    public long getItemId() {
        return viewType;
    }

    public CharSequence getSuffixText() {
        return "";
    }

    @Override
    public int compareTo(ActionSource other) {
        // Higher kinds (icon headers) come first.
        int byKind = Integer.compare(other.viewType, viewType);
        // Tracing a letter (1) against a header (2) gives compare(2, 1) = 1, so the letter sorts
        // after the header.
        if (byKind != 0) {
            return byKind;
        }
        return compareSameKind(other);
    }

    /** Orders two sections of the same kind. */
    public int compareSameKind(ActionSource other) {
        // With the default ids, two sections of the same kind compare as equal.
        return Long.compare(getItemId(), other.getItemId());
    }

    @Override
    public int hashCode() {
        // The hash uses only the kind, so every section of one kind lands in the same hash bucket.
        return viewType;
    }
}
