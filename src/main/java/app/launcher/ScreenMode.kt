package app.launcher

/** Kinds of the notification screens that host dialogs (DialogHost.getAnimators). */
enum class ScreenMode : AnimatorRegistry {
    /** The screen listing the batch of held notifications. */
    NOTIFICATION_BATCH,
}
