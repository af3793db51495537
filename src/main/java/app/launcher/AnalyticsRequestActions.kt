/*
 * Defines the pieces used by the request-my-data flow. RequestDataListener starts the request in
 * the holder's scope, building an AnalyticsRequestHandler and a LayerScope from Koin. The action
 * classes are dialog button callbacks that open a link, the date settings or the wireless settings
 * from the dialog's context.
 */
package app.launcher

import android.content.Intent
import android.provider.Settings
import android.view.View
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

/* The parts of "request my data" (AnalyticsRequestHandler): where its dialogs show, their buttons and the sheet row. */

/** Where the dialogs of a request show. */
class LayerScope(@JvmField val layer: DialogLauncher)

/** Opens the link to the user's data. */
class OpenLinkAction(private val url: String) : suspend (SheetDialogController, View) -> Unit {
    override suspend fun invoke(dialog: SheetDialogController, view: View) = Coroutines.openUrl(dialog.context, url)
}

/** Opens the date and time settings, to set the clock automatically. */
class OpenClockSettingsAction : suspend (SheetDialogController, View) -> Unit {
    /**
     * FLAG_ACTIVITY_NEW_TASK allows the start when the dialog's context is not an activity.
     */
    override suspend fun invoke(dialog: SheetDialogController, view: View) =
        dialog.context.startActivity(Intent(Settings.ACTION_DATE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** Opens the network settings, to connect. */
class OpenNetworkSettingsAction(@Suppress("UNUSED_PARAMETER") api: PhoneOveruseSurvey) : suspend (SheetDialogController, View) -> Unit {
    override suspend fun invoke(dialog: SheetDialogController, view: View) =
        dialog.context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** The "request my data" row of the analytics sheet: asks the usage service for the user's data. */
class RequestDataListener(private val holder: PrefsHolder) : (View, Boolean) -> Unit {
    override fun invoke(view: View, checked: Boolean) {
        // The checked state is ignored; every call starts a new request.
        holder.scope.launch {
            // Inside with, the handler is the implicit receiver, so its startRequest can be called
            // on the LayerScope.
            with(AnalyticsRequestHandler(KoinJavaComponent.get(PhoneOveruseSurvey::class.java))) {
                LayerScope(KoinJavaComponent.get(DialogLauncher::class.java)).startRequest(view)
            }
        }
    }
}
