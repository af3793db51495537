package app.launcher

/** A list row under the name some callers use: the same class as [OptionItem]. */
typealias ClickInfo = OptionItem

/** A home list row under the name the home feed uses: the same class as [OptionItem]. */
typealias Hsi = OptionItem

/** The home list adapter under the name the home feed uses: the same class as [ItemListAdapter]. */
typealias HomeAdapter = ItemListAdapter
