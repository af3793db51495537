/*
 * Asks the system app-ops service whether a uid owns a package name, reporting true when the check
 * passes and false when it raises SecurityException.
 */
package app.launcher;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import java.util.Objects;

public final class AppOpsHelper {

    @TargetApi(19)
    public static boolean isAppOpAllowed(@RecentlyNonNull Context context, int i, @RecentlyNonNull String str) {
        AppOpsContext wrapper = AppOpsProvider.forContext(context);
        Objects.requireNonNull(wrapper);
        boolean allowed = false;
        try {
            AppOpsManager appOpsManager = (AppOpsManager) wrapper.context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager != null) {
                appOpsManager.checkPackage(i, str);
                allowed = true;
            } else {
                // A missing app-ops service is not treated as a denial: this NullPointerException
                // is outside the catch and reaches the caller.
                throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
            }
        } catch (SecurityException unused) {
            allowed = false;
        }
        return allowed;
    }
}
