/*
 * Marker type for host kinds: each host's enum implements it, and None gives the kind for hosts
 * without dialogs.
 */
package app.launcher;

/**
 * The kind of an activity that hosts dialogs and sheets (DialogHost.getAnimators()); each activity
 * returns a constant of its own enum. A dialog shows in hosts of its own kind.
 */
public interface AnimatorRegistry {
    /** The kind of a host that shows no dialogs. */
    AnimatorRegistry NONE = None.NONE;

    enum None implements AnimatorRegistry {
        NONE
    }
}
