/*
 * Resumes a suspended coroutine with the outcome of one runtime permission request when the
 * matching result arrives. It unregisters itself from the PermissionManager first, so it resumes
 * at most once.
 */
package app.launcher;

import android.app.Activity;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CancellableContinuation;

public final class PermissionResultCallback implements PermissionResultListener {
    public final CancellableContinuation<PermissionResult> continuation;
    public final PermissionManager requester;
    public final String permission;

    public PermissionResultCallback(PermissionManager requester, String permission, CancellableContinuation<? super PermissionResult> continuation) {
        this.requester = requester;
        this.permission = permission;
        this.continuation = (CancellableContinuation<PermissionResult>) continuation;
    }

    @Override
    public void onRequestPermissionsResult(final Activity activity, int requestCode, PermissionGrant[] grants) {
        // Results for any other request code are ignored and the callback stays registered.
        if (requestCode != 5406) {
            return;
        }

        requester.listeners.remove(this);
        String perm = permission;
        PermissionGrant grant = null;
        // A permission absent from the grants counts as not granted.
        for (int i = 0, size = grants.length; i < size; i++) {
            PermissionGrant g = grants[i];
            if (Intrinsics.areEqual(g.name, perm)) {
                grant = g;
                break;
            }
        }
        boolean granted = grant != null && grant.granted;
        PermissionResult result;
        if (granted) {
            result = PermissionResult.GRANTED;
        } else if (SdkLevel.isAtLeastM &&
                activity.shouldShowRequestPermissionRationale(permission)) {
            result = PermissionResult.DENIED_ONCE;
        } else {
            result = PermissionResult.DENIED_FOREVER;
        }
        continuation.resume(result, null);
    }
}
