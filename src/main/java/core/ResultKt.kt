package core

import android.app.Activity
import androidx.core.view.WindowCompat

/** Prepares the home activity's window before it is created: it is drawn behind the system bars. */
object ResultKt {
    @JvmStatic
    fun init(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    }
}
