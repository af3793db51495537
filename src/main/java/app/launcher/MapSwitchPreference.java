/*
 * Switch preference for the given key whose getLayoutResource supplies the
 * map_preference_widget_switch layout.
 */
package app.launcher;

import dralalio.launcher.R;

public final class MapSwitchPreference extends SwitchPreferenceBase {

    public MapSwitchPreference(String key) {
        super(key);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.map_preference_widget_switch;
    }
}
