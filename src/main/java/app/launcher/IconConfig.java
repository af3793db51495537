/*
 * Immutable holder for the text that describes one icon entry, plus an extras Bundle. The
 * constructor stores each argument as given without validation, so any field may be null and the
 * Bundle is the caller's own instance.
 */
package app.launcher;

import android.os.Bundle;

public class IconConfig {

    public final String name;
    public final String label;
    public final String iconRes;
    public final String shortcutUri;
    public final String packageName;
    public final String category;
    public final Bundle extras;

    public IconConfig(String name, String label, String iconRes,
               String shortcutUri, String packageName,
               String category, Bundle extras) {
        this.name         = name;
        this.label        = label;
        this.iconRes      = iconRes;
        this.shortcutUri  = shortcutUri;
        this.packageName  = packageName;
        this.category     = category;
        this.extras       = extras;
    }
}
