/*
 * Mutable row model for settings screens that becomes a modernpreferences Preference on display.
 * toPreference creates that preference, copies the fields into it and keeps it in preference.
 * Later requestRebind calls copy the fields again and redraw that same row. Until a preference has
 * been built, requestRebind does nothing.
 */
package app.launcher;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import de.Maxr1998.modernpreferences.Preference;
import de.Maxr1998.modernpreferences.PreferencesAdapter;

/**
 * One row of a settings screen. The screens fill in the public fields; when the screen is shown,
 * toPreference() turns the row into a preference of the modernandroidpreferences list, and
 * requestRebind() pushes later field changes to that row.
 */
public class PreferenceItem {
    public final String key;
    public int titleRes;
    public CharSequence title;
    public int summaryRes;
    public CharSequence summary;
    public int iconRes;
    public Drawable icon;
    public boolean enabled = true;
    public boolean visible = true;
    public boolean persistent = true;
    public OnClickListener clickListener;

    /** The list preference that shows this item while its screen is on display, else null. */
    public Preference preference;

    public PreferenceItem(String key) {
        this.key = key;
    }

    /** Called on a tap of the row; returning true consumes the tap. */
    public interface OnClickListener {
        boolean onClick(PreferenceItem item, PreferencesAdapter.ViewHolder holder);
    }

    public interface ClickListener extends OnClickListener {
    }

    /** Applies the current field values to the shown row and redraws it. */
    public void requestRebind() {
        Preference shown = this.preference;
        if (shown != null) {
            copyTo(shown);
            shown.requestRebind();
        }
    }

    public void notifyChanged() {
        requestRebind();
    }

    /**
     * Subclasses override this to build a more specific preference type; toPreference still copies
     * the shared fields into whatever it returns.
     */
    protected Preference createPreference() {
        return new Preference(key);
    }

    /** Builds the list preference of this item; prefs is the store the screen reads and writes. */
    public Preference toPreference(SharedPreferences prefs) {
        Preference created = createPreference();
        copyTo(created);
        created.setPersistent(persistent);
        // The listener field is read at tap time, not when the preference is built, so a
        // clickListener set or replaced later still takes effect. With no listener, the tap is not
        // consumed.
        created.setClickListener((pref, holder) -> {
            OnClickListener listener = this.clickListener;
            return listener != null && listener.onClick(this, holder);
        });
        // Kept so requestRebind can reach the shown row; each call replaces the earlier
        // preference.
        this.preference = created;
        return created;
    }

    protected void copyTo(Preference target) {
        // A resource id of 0 means unset here and is passed on as -1. A title is copied only when
        // non-null, while summary and icon are always copied, null included.
        target.setTitleRes(titleRes != 0 ? titleRes : -1);
        if (title != null) target.setTitle(title);
        target.setSummaryRes(summaryRes != 0 ? summaryRes : -1);
        target.setSummary(summary);
        target.setIconRes(iconRes != 0 ? iconRes : -1);
        target.setIcon(icon);
        target.setEnabled(enabled);
        target.setVisible(visible);
    }
}
