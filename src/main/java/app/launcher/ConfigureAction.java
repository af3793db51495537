/*
 * Holds the home screen reference, fixed at construction, so the repository can reach its screen.
 */
package app.launcher;

/**
 * Kept by the ItemRepository (ItemRepository.configure) for its screen; HomeScreen sets it while
 * wiring the repository.
 */
public final class ConfigureAction {
    public final HomeScreen screen;

    public ConfigureAction(HomeScreen screen) {
        this.screen = screen;
    }
}
