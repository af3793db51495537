/*
 * Builds ActivityOptions bundles for starting activities: a scale-up that grows from the tapped
 * view's bounds, or a system fade when there is no view. A single shared instance serves both, and
 * makeOptions forwards to it.
 */
package app.launcher;

import android.app.ActivityOptions;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/** Activity options for launches: a scale-up from the tapped view, or a plain fade. */
public final class LaunchAnimations {
    public static final LaunchAnimations INSTANCE = new LaunchAnimations();

    private LaunchAnimations() {
    }

    /** Scale-up options from the view's bounds, or null without a view. */
    public Bundle toBundle(View view) {
        if (view == null) {
            return null;
        }
        // Start point 0,0 and the view's full width and height make the new window grow from the
        // whole view's rectangle; a view that has not been laid out yet has a size of 0.
        return ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle();
    }

    /** Options used when no view is at hand. */
    public Bundle defaultBundle(Context context) {
        return ActivityOptions.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
    }

    public static Bundle makeOptions(View view) {
        return INSTANCE.toBundle(view);
    }
}
