package core

import dralalio.launcher.ui.HomeActivity

/**
 * Created from Koin, with the activity as its parameter, when the home activity adds its
 * background view (from Q on).
 */
class HomeActivityComponent(val activity: HomeActivity)
