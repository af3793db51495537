package app.launcher

/** A row that runs one of an item's actions (as opposed to opening the item itself). */
interface ActionOption
