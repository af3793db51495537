package app.launcher

/** The activity a purchase flow is started from. */
typealias MainActivity = android.app.Activity
