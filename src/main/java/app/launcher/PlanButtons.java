/*
 * Immutable pair of what a purchase button needs: sizeLimitAttrs holds the activity, and
 * swipeDismissAttrs holds the plan choice.
 */
package app.launcher;

import android.app.Activity;

/**
 * The buttons of a purchase screen (ClickHandler2 kinds 6 and 8): the activity the pro screen is
 * opened from, and the plans the buy button chooses from.
 */
public final class PlanButtons {
    public final Activity sizeLimitAttrs;
    public final PlanChoice swipeDismissAttrs;

    public PlanButtons(Activity sizeLimitAttrs, PlanChoice swipeDismissAttrs) {
        this.sizeLimitAttrs = sizeLimitAttrs;
        this.swipeDismissAttrs = swipeDismissAttrs;
    }
}
