/*
 * A screen class with a fixed key, whose title string is returned as it is, without a resource
 * lookup.
 */
package app.launcher;

/**
 * The part of the advanced settings that Advanced builds into its own screen, between the
 * analytics and the translations rows. None of its rows are known to the app's code, so it adds
 * none and has no page of its own.
 */
public final class ScreenHolder extends PreferenceScreenBase {
    public ScreenHolder(HomeScreen homeScreen) {
        super(homeScreen, "KEY_SCREEN_ADVANCED_INNER");
    }

    @Override
    public String getTitle() {
        return "pref_screen_advanced_inner";
    }

    /** Adds its rows to builder (the advanced screen's rows): none. */
    @Override
    public PreferenceScreen buildScreen(ScreenContext screenContext, PreferenceScreen.Builder builder) {
        // builder is left untouched: a new, empty screen is built from the builder's context and
        // this class's key, and returned.
        return new PreferenceScreen.Builder(builder.context, key).build();
    }
}
