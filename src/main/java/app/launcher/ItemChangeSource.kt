package app.launcher

/** The feed whose items changed, under the name the icon pack manager uses. */
typealias ItemChangeSource = Feed
