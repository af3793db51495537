/*
 * Plain constants with no fields; only the name and ordinal tell them apart.
 */
package app.launcher

/** Where the pro screen was opened from, for its analytics event. */
enum class Extension {
    NONE,
    BOTTOM_HORIZONTAL_SCROLL_VIEW,
    SETTINGS_HORIZONTAL_SCROLL_VIEW,
    UPDATE_PROFILE_LINK,
    DETAILS_ACTIVITY_LINK,
}
