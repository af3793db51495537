/*
 * Settings entry that builds a modernpreferences category header with the inherited key.
 */
package app.launcher;

import de.Maxr1998.modernpreferences.Preference;

/** A section title between the rows of a settings screen. */
public class CategoryHeader extends PreferenceItem {
    public CategoryHeader(String key) {
        super(key);
    }

    @Override
    protected Preference createPreference() {
        // The name is fully qualified because the library class has the same simple name as this
        // class.
        return new de.Maxr1998.modernpreferences.preferences.CategoryHeader(key);
    }
}
