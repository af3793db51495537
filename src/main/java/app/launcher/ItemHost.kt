package app.launcher

/** Items act on the home screen they are shown in. */
typealias ItemHost = HomeScreen
