/*
 * Pairs a HomeScreen with the HomeActivityController that the repository stores activity state in;
 * both are fixed at construction.
 */
package app.launcher;

/**
 * Kept by the ItemRepository (ItemRepository.context): its screen and the home activity controller
 * it stores the activity state in; HomeScreen sets it while wiring the repository.
 */
public final class ActivityState {
    /**
     * Final, so a new screen needs a new ActivityState.
     */
    public final HomeScreen screen;
    public final HomeActivityController storage;

    public ActivityState(HomeScreen screen, HomeActivityController storage) {
        this.screen = screen;
        this.storage = storage;
    }
}
