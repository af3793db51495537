package app.launcher

/**
 * An activity of the app as the cached actions of HomeActivityController see it: the next
 * activity that runs the cached action passes itself (the home activity or another one).
 */
typealias ActivityHost = BaseActivity
