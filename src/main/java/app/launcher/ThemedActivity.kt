/*
 * Puts the font inflater factory in place before AppCompat's own setup runs in super.onCreate. The
 * factory is therefore ready for every view a subclass inflates after setting its theme.
 */
package app.launcher

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the launcher's activities: an AppCompat activity whose subclasses set their theme (from
 * the settings) after super.onCreate and before their content view is inflated. The font factory
 * is installed first, so every text the activity inflates takes the font of the settings.
 */
abstract class ThemedActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        FontInflaterFactory.Companion.install(this)
        super.onCreate(savedInstanceState)
    }
}
