/*
 * Plain keys with no data; START and END are placements at the ends of the home list, not pages
 * like the others.
 */
package app.launcher;

/**
 * Keys of the launcher's list pages (home, all apps, search, editors and previews); START and END
 * name the two ends of the home list where a new pop-up folder can be placed.
 */
public enum LayoutPosition {
    HOME,
    ALL,
    SEARCH,
    CUSTOM_ICON_SEARCH,
    EDIT_FEED,
    SHORTCUT_PREVIEW,
    WIDGET_PREVIEW,
    CREDITS,
    START,
    END
}
