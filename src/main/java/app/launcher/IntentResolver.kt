/*
 * Finds the activity that handles an action and category by building an intent and passing it to
 * PackageManager.resolveActivity. The top-level function and the object's static method share one
 * body, so Java callers (through IntentResolvers) and Kotlin callers get the same result.
 */
@file:JvmName("IntentResolvers")

package app.launcher

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo

/** The activity that handles an action and category by default (e.g. the home app), or null. */
fun resolveActivity(action: String, category: String, packageManager: PackageManager, flags: Int): ResolveInfo? =
    IntentResolver.resolveActivity(action, category, packageManager, flags)

object IntentResolver {
    @JvmStatic
    fun resolveActivity(action: String, category: String, packageManager: PackageManager, flags: Int): ResolveInfo? {
        val intent = Intent(action).addCategory(category)
        return try {
            packageManager.resolveActivity(intent, flags)
        } catch (e: RuntimeException) {
            // A runtime failure inside the package manager is reported and then answered with
            // null, the same answer as no match.
            reportError(e, "resolveActivity failed")
            null
        }
    }
}
