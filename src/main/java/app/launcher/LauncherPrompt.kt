/*
 * One constant per prompt or card the home screen can show, with no data of their own. Anything
 * that stores a prompt by name or ordinal relies on these names and this order.
 */
package app.launcher

/** The prompts and promotion cards the home screen can show; their providers decide when. */
enum class LauncherPrompt {
    UPDATE_LAUNCHER,
    SET_DEFAULT_LAUNCHER,
    PRO_ONBOARDING_CALENDAR,
    PRO_PROMOTION,
    HIDE_APPS_ONBOARDING,
    NOTIFICATION_ONBOARDING,
    LEFT_ALPHABET_ONBOARDING,
    ONBOARDING_BUNDLE,
    SEARCH_GESTURE_CHANGED,
    FAMILIARIZE_ONBOARDING,
    SETTINGS_ONBOARDING,
    PRO_ONBOARDING_WEATHER,
    WELLBEING_ANALYTICS_OPT_IN,
    XIAOMI_FULL_SCREEN_GESTURES_MIUI_12,
    ENABLE_MEDIA_SECTION,
    WELLBEING_PHONE_OVERUSE_SURVEY,
    SESAME_PRO_PROMOTION,
    SESAME_PERMISSION_PROMPT,
    /** A purchase could not be verified (recoverable). */
    PRO_PROMOTION_END,
    /** The purchase verification is complete. */
    PRO_PROMOTION_OK,
}
