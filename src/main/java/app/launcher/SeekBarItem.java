/*
 * Describes a slider setting and turns it into a SeekBarPreference whose range, step, default and
 * label come from these fields. Every move of the slider goes through onChange, which can veto
 * storing the value.
 */
package app.launcher;

import android.content.SharedPreferences;

import de.Maxr1998.modernpreferences.Preference;
import de.Maxr1998.modernpreferences.PreferencesAdapter;
import de.Maxr1998.modernpreferences.preferences.SeekBarPreference;

import kotlin.jvm.functions.Function1;

/**
 * A settings row with a slider over min..max in steps of step; the value is stored as an int
 * under its key. valueFormatter labels the value; onChange may refuse a new value.
 */
public class SeekBarItem extends PreferenceItem {
    public int min;
    public int max;
    /**
     * Without a change, the slider moves one unit at a time.
     */
    public int step = 1;
    public int defaultValue;
    public Function1<Integer, String> valueFormatter;
    public OnChangeListener onChange;

    public SeekBarItem(String key) {
        super(key);
    }

    /** Returns true to store the new value. */
    public interface OnChangeListener {
        boolean onChange(SeekBarItem item, PreferencesAdapter.ViewHolder holder, int value);
    }

    @Override
    protected Preference createPreference() {
        return new SeekBarPreference(key);
    }

    @Override
    public Preference toPreference(SharedPreferences prefs) {
        // The parent builds the preference through createPreference, so the cast to
        // SeekBarPreference holds.
        SeekBarPreference created = (SeekBarPreference) super.toPreference(prefs);
        created.setMin(min);
        created.setMax(max);
        created.setStep(step);
        created.setDefault(defaultValue);
        if (valueFormatter != null) created.setFormatter(valueFormatter);
        // onChange is read on every slider move, so a listener assigned after toPreference still
        // takes effect. With no listener every value is stored.
        created.setSeekListener((pref, holder, value) -> {
            OnChangeListener listener = this.onChange;
            return listener == null || listener.onChange(this, holder, value);
        });
        return created;
    }
}
