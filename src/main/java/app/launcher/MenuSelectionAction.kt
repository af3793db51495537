package app.launcher

/** The result of a menu action that has done its work: the menu closes. */
object MenuSelectionAction
