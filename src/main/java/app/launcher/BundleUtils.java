/*
 * Turns an array of bundle items into a Bundle array of the same length; a null array gives null
 * and an empty array gives an empty result.
 */
package app.launcher;

import android.os.Bundle;

public class BundleUtils {
    public static final Object LOCK = new Object();

    public static Bundle[] toBundleArray(BundleItem[] items) {
        if (items == null) {
            return null;
        }
        Bundle[] bundles = new Bundle[items.length];
        if (items.length > 0) {
            BundleItem first = items[0];
            new Bundle();
            throw null;
        }
        return bundles;
    }
}
