package app.launcher

/** The stored custom icons (the CustomIcon table), under the name the icon pack manager uses. */
typealias IconStore = ActionSink
