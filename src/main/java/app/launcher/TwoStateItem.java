/*
 * Keeps a settings row's on/off state in a plain field and mirrors it into the TwoStatePreference
 * that toPreference builds. toPreference loads the stored value into checked and installs a
 * listener. That listener asks changeListener first and copies only an accepted value into
 * checked.
 */
package app.launcher;

import android.content.SharedPreferences;

import de.Maxr1998.modernpreferences.Preference;
import de.Maxr1998.modernpreferences.PreferencesAdapter;
import de.Maxr1998.modernpreferences.preferences.TwoStatePreference;

/**
 * A settings row with an on/off state stored under its key. checked mirrors the stored value
 * while the screen is shown; changeListener may refuse a change by returning false.
 */
public abstract class TwoStateItem extends PreferenceItem {
    public boolean checked;
    public boolean defaultValue;
    public int summaryOnRes;
    public ChangeListener changeListener;

    public TwoStateItem(String key) {
        super(key);
    }

    /** Returns true to store the new state, false to keep the old one. */
    public interface ChangeListener {
        boolean onChange(TwoStateItem item, PreferencesAdapter.ViewHolder holder, boolean newValue);
    }

    /** Sets the state as a tap would, storing it when the row is shown. */
    public void setChecked(boolean checked) {
        this.checked = checked;
        // When preference is not a TwoStatePreference, including when it is null, only the field
        // changes.
        if (preference instanceof TwoStatePreference) {
            ((TwoStatePreference) preference).setChecked(checked);
        }
    }

    @Override
    public Preference toPreference(SharedPreferences prefs) {
        // The cast holds only if the superclass's toPreference builds a TwoStatePreference; any
        // other type throws here.
        TwoStatePreference created = (TwoStatePreference) super.toPreference(prefs);
        created.setDefaultValue(defaultValue);
        if (summaryOnRes != 0) created.setSummaryOnRes(summaryOnRes);
        // Without prefs, checked keeps whatever value it already had.
        if (prefs != null) checked = prefs.getBoolean(key, defaultValue);
        created.setCheckedChangeListener((pref, holder, newValue) -> {
            ChangeListener listener = this.changeListener;
            // With no listener every change is accepted. A false from the listener leaves checked
            // as it was and is returned so the preference refuses the change too.
            boolean accepted = listener == null || listener.onChange(this, holder, newValue);
            if (accepted) this.checked = newValue;
            return accepted;
        });
        return created;
    }
}
