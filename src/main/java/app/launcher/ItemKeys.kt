package app.launcher

/** The key of a list item under the name the shortcut code uses: the same class as [AppKey]. */
typealias ItemKey = AppKey
