package common;

import app.launcher.AnimatorRegistry;

/** Host kinds of the activities outside the home screen that show their own dialogs. */
public enum ItemType implements AnimatorRegistry {
    /** The activity that applies an icon pack for the app that asked. */
    ADD_ITEM
}
