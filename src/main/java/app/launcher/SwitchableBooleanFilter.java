/*
 * Boolean filter whose kind chooses both its backing store and the component flag it reads: kind 0
 * reads enabled and other kinds read checkable, while test inverts the Boolean it receives.
 */
package app.launcher;

import android.content.Context;

/**
 * Filter whether an item is enabled, checkable, etc.
 */
public class SwitchableBooleanFilter extends FilterBase {

    // Discriminator for the kind of condition to apply.
    public final int kind;

    /**
     * Only kind 1 takes the swipeDismissAttrs store and every other kind takes IconClientFactory;
     * FilterFactory.create runs once, because only one branch is evaluated.
     */
    public SwitchableBooleanFilter(Context context, ResourceSource resources, int kind) {
        // The backing store depends on the kind.
        super(
            kind != 1 ?
                (EnabledFlagStore) FilterFactory.create(context, resources).IconClientFactory :
                (CheckableFlagStore) FilterFactory.create(context, resources).swipeDismissAttrs
        );

        this.kind = kind;
    }

    @Override
    public boolean matches(FilterableItem item) {
        switch (this.kind) {
            case 0: {
                return item.component.enabled;
            }
            default: {
                return item.component.checkable;
            }
        }
    }

    @Override
    public boolean test(Object value) {
        // The value is cast to Boolean and unboxed in negate, so a null or non-Boolean argument
        // throws.
        switch (this.kind) {
            case 0:
                return this.negate((Boolean) value);
            default:
                return this.negate((Boolean) value);
        }
    }

    public boolean negate(Boolean value) {
        boolean booleanValue;
        switch (this.kind) {
            case 0:
                booleanValue = value;
                break;
            default:
                booleanValue = value;
                break;
        }
        // Returns the inverse whatever the kind: true gives false and false gives true.
        return booleanValue == false;
    }
}
