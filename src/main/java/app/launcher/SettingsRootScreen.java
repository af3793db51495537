/*
 * Builds the settings root from four fixed child screens and, at construction, pushes one
 * SettingsController down the whole screen tree. buildScreen nests the children's rows into a
 * single screen item.
 */
package app.launcher;

import java.util.Arrays;
import java.util.List;

/**
 * First page of the settings: one row per settings screen class, each opening that screen's
 * page. Holds the screen classes for the lifetime of the ScreenStore.
 */
public final class SettingsRootScreen extends PreferenceScreenBase {
    public final List<PreferenceScreenBase> children;

    public SettingsRootScreen(HomeScreen homeScreen, SettingsController controller) {
        super(homeScreen, "root");
        // Arrays.asList gives a fixed-size list, so no child can be added later.
        this.children = Arrays.asList(
                new LookScreen(homeScreen),
                new FeaturesPreferenceScreen(homeScreen),
                new CommunityPreferenceScreen(homeScreen),
                new AdvancedSettingsScreen(homeScreen));
        // Must run after children is set, because attachController walks getChildren, which
        // returns this list.
        attachController(this, controller);
    }

    private static void attachController(PreferenceScreenBase screen, SettingsController controller) {
        screen.settingsController = controller;
        // Recurses into every descendant, so nested screens share the root's controller.
        for (PreferenceScreenBase child : screen.getChildren()) {
            attachController(child, controller);
        }
    }

    @Override
    public String getTitle() {
        return "root";
    }

    @Override
    public List<PreferenceScreenBase> getChildren() {
        return children;
    }

    @Override
    public PreferenceScreen buildScreen(ScreenContext screenContext, PreferenceScreen.Builder builder) {
        // The children build into this inner builder, which is keyed by the root's key rather than
        // the caller's.
        PreferenceScreen.Builder rows = new PreferenceScreen.Builder(builder.context, key);
        for (PreferenceScreenBase child : children) {
            PreferenceScreen childScreen = child.buildScreen(screenContext, rows);
            // Each built screen keeps a reference to the screen class that made it.
            childScreen.base = child;
        }
        PreferenceScreen screen = rows.build();
        // The whole root becomes one item in the caller's builder.
        builder.addItem(screen);
        return screen;
    }
}
