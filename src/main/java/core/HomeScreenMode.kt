/*
 * One constant, HOME, letting the home activity stand as an AnimatorRegistry.
 */
package core

import app.launcher.AnimatorRegistry

/** The kind of screen the home activity is, for the sheets shown over it (DialogHost.getAnimators). */
enum class HomeScreenMode : AnimatorRegistry {
    HOME
}
