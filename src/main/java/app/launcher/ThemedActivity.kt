package app.launcher

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the launcher's activities: an AppCompat activity whose subclasses set their theme (from
 * the settings) after super.onCreate and before their content view is inflated.
 */
abstract class ThemedActivity : AppCompatActivity()
