package app.launcher

/** An installed package changed in a way that may concern icon packs (added, removed, updated). */
data class PackChangeEvent(val packageName: String?, val removed: Boolean)
