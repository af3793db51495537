/*
 * Holds the feed kinds as an ordered array and maps a kind to its position in that order, for code
 * that walks kinds by index.
 */
package app.launcher;

import java.util.Arrays;

/** The feed kinds of the feed repository, in the order its cursor walks them. */
public final class ItemTypes {
    /**
     * Kept as the array passed in, not a copy, so later writes to that array show here.
     */
    public final int[] kinds;

    public ItemTypes(int[] kinds) {
        this.kinds = kinds;
    }

    /**
     * Linear scan that gives the first position of kind; with kinds {3, 5, 3}, indexOf(3) is 0 and
     * indexOf(7) is -1.
     */
    public int indexOf(int kind) {
        for (int i = 0; i < kinds.length; i++) {
            if (kinds[i] == kind) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        return "ItemTypes" + Arrays.toString(kinds);
    }
}
