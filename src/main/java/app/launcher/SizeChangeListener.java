/*
 * Slider callback for the look screen. Kind 2 also stores the icon size, and every kind emits the
 * item's key so the preview can react.
 */
package app.launcher;

import de.Maxr1998.modernpreferences.PreferencesAdapter;

/**
 * Slider listener of the look screen: stores the new value and tells the look preview which
 * setting changed (kind 2: the icon size).
 */
public final class SizeChangeListener implements SeekBarItem.OnChangeListener {
    public final LookScreen screen;
    public final int kind;

    public SizeChangeListener(LookScreen screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public boolean onChange(SeekBarItem item, PreferencesAdapter.ViewHolder holder, int value) {
        // Other kinds store nothing here and only emit the key.
        if (kind == 2) {
            screen.homeScreen.iconShapeManager.setIconSizePercentage(value);
        }
        screen.keyEvents.tryEmit(item.key);
        return true;
    }
}
