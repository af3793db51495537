package app.launcher

/** A row that opens one of an app's shortcuts. */
interface ShortcutOption
