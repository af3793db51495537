/*
 * Holds one replaceable menu item as a TargetHolder target. It starts as a DrawableMenuItem built
 * from the home screen with the button string and drawable, and setTarget swaps it out with no
 * checks.
 */
package app.launcher;

import dralalio.launcher.R;

public final class ButtonConfigHolder implements TargetHolder {
    public ListItem button;

    public ButtonConfigHolder(HomeScreen homeScreen) {
        button = new DrawableMenuItem(
                homeScreen,
                R.string.niagara_button,
                null,
                R.drawable.ic_niagara_button,
                null,
                null,
                0,
                false,
                false,
                500
        );
    }

    @Override
    public ListItem getTarget() {
        return button;
    }

    @Override
    public void setTarget(ListItem listItem) {
        button = listItem;
    }
}
