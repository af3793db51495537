/*
 * A singleton section whose equality depends only on its type.
 */
package app.launcher;

/**
 * The section of rows that show nothing in the alphabet scrollbar (toolbar and menu rows); it sorts
 * after the letter and icon sections.
 */
public final class EmptyPlaceholder extends ActionSource {
    public static final EmptyPlaceholder INSTANCE = new EmptyPlaceholder();

    private EmptyPlaceholder() {
        // Passes 0 to ActionSource.
        super(0);
    }

    @Override
    public boolean equals(Object other) {
        // Any EmptyPlaceholder equals any other, and hashCode is the constant 0 to match, so it
        // acts as one key in maps and sets.
        return other instanceof EmptyPlaceholder;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
