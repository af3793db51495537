/*
 * Declares a suspend step that runs with the dialog as receiver on its content view.
 */
package app.launcher

import android.view.View

/**
 * A step a dialog runs on its content view, with the dialog as receiver (the weather setup's
 * location request, WeatherLocationLoader).
 */
interface SuspendAction<T> {
    suspend fun T.invoke(view: View)
}
