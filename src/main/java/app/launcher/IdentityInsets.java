/*
 * Shared, stateless insets listener whose apply method returns the insets it is given unchanged.
 */
package app.launcher;

import android.view.View;

import java.util.WeakHashMap;

public final class IdentityInsets implements InsetsListener {
    public static final IdentityInsets INSTANCE = new IdentityInsets();

    @Override
    public final Insets apply(Insets insets) {
        WeakHashMap<View, ViewInfo> weakHashMap = ViewInfoStore.viewInfos;
        return insets;
    }
}
