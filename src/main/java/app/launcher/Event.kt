package app.launcher

/** Events a provider offers a banner action for on the home screen. */
enum class Event {
    /** The batch of held notifications arrived and can be shown. */
    NOTIFICATION_BATCH_ARRIVED,
}
