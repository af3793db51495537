/*
 * A static helper around PackageManager.resolveActivity; the private constructor keeps it from
 * being instantiated.
 */
package app.launcher;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * Resolves the activity that answers an action and category, e.g. MAIN + HOME for the default home
 * screen.
 */
public final class HomeActivityQuery {
    private HomeActivityQuery() {
    }

    /** Null when no activity, or no single default one, answers. */
    public static ResolveInfo resolve(String action, String category, PackageManager pm, int flags) {
        // The flags go to resolveActivity unchanged, so the caller chooses the matching, for
        // example PackageManager.MATCH_DEFAULT_ONLY.
        Intent intent = new Intent(action).addCategory(category);
        return pm.resolveActivity(intent, flags);
    }
}
