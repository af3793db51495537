/*
 * Names the system settings app's main activity as the component whose home tile the look preview
 * renders.
 */
package app.launcher

import android.content.ComponentName

/** The app whose home tile the look settings preview shows (the system settings app). */
object LookSettingsComponent {
    @JvmField
    val previewComponent = ComponentName("com.android.settings", "com.android.settings.Settings")
}
