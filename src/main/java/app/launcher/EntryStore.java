/*
 * Has no fields and no methods beyond its empty constructor.
 */
package app.launcher;

/**
 * A collaborator of HomeScreen resolved from Koin when the screen is built (HomeScreen.entryStore);
 * nothing else reads it.
 */
public final class EntryStore {
    public EntryStore() {
    }
}
