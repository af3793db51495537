/*
 * Getters only, so implementers supply every value and nothing here changes a row.
 */
package app.launcher;

/**
 * A stored shortcut as the shortcut items read it: its row id (key), app, shortcut id, label,
 * icon URI, kind of action (type: 0 app shortcut, 1 intents, 2 Sesame, 3 view action), flags and
 * intents (one URI a line).
 */
public interface IconDescriptor {
    /**
     * The row id, the same id that DrawableCache.getCachedIcon takes.
     */
    int getKey();

    String getPackageName();

    String getClassName();

    String getActivityName();

    String getId();

    String getTitle();

    String getIconUri();

    int getType();

    int getFlags();

    String getIntentUris();

    boolean isSelectable();
}
