/*
 * Immutable screen of settings rows made with its Builder. The builder collects rows and display
 * fields, and build() copies them into a PreferenceScreen. The screen is itself a PreferenceItem,
 * so it can be added as a row of a parent screen, whose base then names the screen class to open.
 */
package app.launcher;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A built settings screen: its rows in display order. Added to a parent screen it is a row that
 * opens the page of base, the PreferenceScreenBase it belongs to.
 */
public class PreferenceScreen extends PreferenceItem {
    public final List<PreferenceItem> items;
    public final boolean searchable;
    public final boolean collapseIcon;
    /** The screen class whose page a tap on this row opens; set by the parent that built it. */
    public PreferenceScreenBase base;

    public PreferenceScreen(Builder builder) {
        super(builder.key);
        // The rows are copied and wrapped as unmodifiable. Adding to the builder after build()
        // does not change this screen, and callers cannot change items.
        this.items = Collections.unmodifiableList(new ArrayList<>(builder.items));
        this.titleRes = builder.titleRes;
        this.title = builder.title;
        this.summaryRes = builder.summaryRes;
        this.summary = builder.summary;
        this.iconRes = builder.iconRes;
        this.icon = builder.icon;
        this.visible = builder.visible;
        this.enabled = builder.enabled;
        // clickListener is not taken from the builder, so a screen row starts with none.
        this.persistent = builder.persistent;
        this.searchable = builder.searchable;
        this.collapseIcon = builder.collapseIcon;
    }

    /** Collects the rows of one screen; build() makes the screen. */
    public static class Builder {
        public final Context context;
        public final String key;
        public int titleRes;
        public CharSequence title;
        public int summaryRes;
        public CharSequence summary;
        public int iconRes;
        public android.graphics.drawable.Drawable icon;
        public boolean visible = true;
        public boolean enabled = true;
        public boolean persistent = true;
        public boolean searchable = true;
        public boolean collapseIcon = true;
        public final List<PreferenceItem> items = new ArrayList<>();

        public Builder(Context context, String key) {
            this.context = context;
            this.key = key;
        }

        public void add(PreferenceItem item) {
            items.add(item);
        }

        /**
         * add and addItem do the same thing: rows keep the order they were added in, duplicates
         * included.
         */
        public void addItem(PreferenceItem item) {
            items.add(item);
        }

        /**
         * Each call makes a new screen from the builder's current state, so one builder can
         * produce several screens.
         */
        public PreferenceScreen build() {
            return new PreferenceScreen(this);
        }
    }
}
