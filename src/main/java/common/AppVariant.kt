/*
 * A single-constant enum whose PRO value serves as an AnimatorRegistry host kind.
 */
package common

import app.launcher.AnimatorRegistry

/** Which product a screen presents; the kind of host of the purchase screen. */
enum class AppVariant : AnimatorRegistry {
    PRO,
}
