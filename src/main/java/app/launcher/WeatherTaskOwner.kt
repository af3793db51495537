/*
 * Helpers for the hidden search commands of the home activity, which share the activity, its
 * SharedPreferences from Koin and a Component handed to the debug dialogs. The preference commands
 * read a boolean and write its negation or a given value. The id commands fetch a value and pass
 * it to copyAndToast, which puts it on the clipboard and shows it in a long toast.
 */
package app.launcher

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import androidx.core.content.edit
import androidx.core.content.getSystemService
import com.google.firebase.installations.InstallationTokenResult
import dralalio.launcher.ui.HomeActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Runs the hidden "/" commands of the search field for the home activity: the helpers the
 * commands share (toggling a preference, showing an id to copy).
 */
class WeatherTaskOwner(val activity: HomeActivity, val home: HomeScreen) : KoinComponent {
    /**
     * The SharedPreferences instance registered in the Koin graph; the toggle methods still take
     * their prefs as a parameter, so they can work on any store.
     */
    val prefs: SharedPreferences = get()

    /** The context the debug dialogs are built with. */
    @JvmField val context: Context = activity

    /** What the debug dialogs read (WeatherDebugAction): the app context and the settings. */
    @JvmField val component: Component = Component(activity.applicationContext, get())

    /**
     * The application context rather than the activity, so the debug dialogs' data outlives a
     * recreated activity.
     */
    class Component(@JvmField val context: Context, @JvmField val holder: PrefsHolder)

    /** Flips a boolean preference; with commitAndRecreate it is written at once and the activity recreated. */
    fun toggleBoolean(prefs: SharedPreferences, key: String, defaultValue: Boolean, commitAndRecreate: Boolean) {
        // Reading with defaultValue makes an unset key flip from its default: with a default of
        // true, the first toggle stores false.
        val newValue = !prefs.getBoolean(key, defaultValue)
        // With commitAndRecreate the write is synchronous (commit) and finishes before the
        // activity is recreated; otherwise it is an asynchronous apply.
        prefs.edit(commit = commitAndRecreate) { putBoolean(key, newValue) }
        if (commitAndRecreate) activity.recreate()
    }

    fun writeBoolean(prefs: SharedPreferences, key: String, value: Boolean) {
        prefs.edit { putBoolean(key, value) }
    }

    /** Copies the analytics id of this installation and says so. */
    suspend fun showAnalyticsId() {
        // A null id ends the command quietly, with nothing copied and no toast.
        val id = get<AnalyticsManager>().fetchInstanceId() ?: return
        copyAndToast("analytics id", id)
    }

    /** Shows the hidden apps in the app list anyway. */
    suspend fun showHiddenApps() {
        get<HiddenApps>().showHidden = true
    }

    /** Applies the forced locale (or its removal): the activity is recreated with it. */
    suspend fun applyForcedLocale() {
        activity.recreate()
    }

    /** Copies the Firebase installation token and says so. */
    fun showInstallationToken(result: InstallationTokenResult) {
        copyAndToast("installation token", result.token)
    }

    private fun copyAndToast(label: String, text: String) {
        // Without a clipboard service the copy is skipped, but the toast still shows the text.
        activity.getSystemService<ClipboardManager>()?.setPrimaryClip(ClipData.newPlainText(label, text))
        Toast.makeText(activity, "$label copied: $text", Toast.LENGTH_LONG).show()
    }
}
