/*
 * Callback contract for receiving an activity's permission request outcome as PermissionGrant
 * values.
 */
package app.launcher;

import android.app.Activity;

import android.app.Activity;

public interface PermissionResultListener {

    /**
     * The requestCode lets one listener tell apart several permission requests it started.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode,
                                    PermissionGrant[] permissions);

}
