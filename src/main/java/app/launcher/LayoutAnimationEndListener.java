/*
 * Listens to the home list's layout animation and switches the list's visibility and item
 * animations at its start and end.
 */
package app.launcher;

import android.view.animation.Animation;

/**
 * The home list's first layout animation (TaskRunnable kind 1): the list, hidden until then, shows
 * as the animation starts, and its item animations are turned on once it has ended.
 */
public final class LayoutAnimationEndListener implements Animation.AnimationListener {
    public final RecyclerLayoutController controller;

    public LayoutAnimationEndListener(RecyclerLayoutController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Alpha 1 makes the list visible as its first animated frame is drawn.
        controller.recyclerView.setAlpha(1f);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Item animations stay off until now, so they do not run on top of the layout animation.
        controller.setItemAnimatorEnabled(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
