package app.launcher

/** The insets and paddings of the home screen, as the dialogs over it read them. */
typealias PaddingState = PaddingManager
