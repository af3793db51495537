/*
 * A two-state settings row whose preference is a switch bound to the row's key.
 */
package app.launcher;

import de.Maxr1998.modernpreferences.Preference;
import de.Maxr1998.modernpreferences.preferences.SwitchPreference;

/** A settings row with a switch. */
public class SwitchItem extends TwoStateItem {
    public SwitchItem(String key) {
        super(key);
    }

    @Override
    protected Preference createPreference() {
        return new SwitchPreference(key);
    }
}
