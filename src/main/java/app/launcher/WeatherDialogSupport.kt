/*
 * Kotlin helpers for the weather and pro dialogs: shortcuts over DialogLauncher and DialogBuilder,
 * a suspending one-shot location fix, and the actions that switch the weather on or off. The
 * weather actions write the same preference key that WeatherDataSource watches, so its enabled
 * flag follows them; enabling also fetches a location when none is saved. Smaller helpers cover
 * link spans, temperature conversion and whether a per-app language is in use.
 */
package app.launcher

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.tasks.CancellationTokenSource
import dralalio.launcher.R
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/** Shows a dialog built by [content] through this launcher. */
fun DialogLauncher.launch(content: DialogPresenter.DialogBuilder.() -> Unit) =
    showDialog(false, null, content)

/**
 * The enable/disable buttons of a Pro feature: for Pro users "Enable"/"Disable" (or "Keep ...")
 * running [onEnable] or [onDisable]; for others the purchase button and the disable choice.
 */
fun DialogPresenter.DialogBuilder.setEnableDisableButton(
    purchaseManager: PurchaseManager,
    enabled: Boolean,
    onEnable: (SheetDialogController) -> Unit,
    onDisable: (SheetDialogController) -> Unit,
) {
    // Folds the two callbacks into one that receives the chosen state, the shape the builder's own
    // setEnableDisableButton takes.
    val onToggled: (SheetDialogController, Boolean) -> Unit = { scope, on ->
        if (on) onEnable(scope) else onDisable(scope)
    }
    // Bits 4 and 8: no device warning and no purchase-override callback.
    DialogPresenter.DialogBuilder.setEnableDisableButton(this, purchaseManager, enabled, false, null, onToggled, 12)
}

/** Appends the text of [textResId] as a link. */
fun SpannableStringBuilder.appendLink(context: Context, textResId: Int, linkSpan: LinkSpan): SpannableStringBuilder {
    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text added later at either edge outside the link; returning
    // this lets appends chain.
    append(context.getText(textResId), linkSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

/** One fresh location fix at the request's priority, or null when none comes. */
@SuppressLint("MissingPermission")
suspend fun FusedLocationProviderClient.awaitLocation(request: LocationRequest): Location? =
    suspendCancellableCoroutine { continuation ->
        val cancellation = CancellationTokenSource()
        // Cancelling the awaiting coroutine cancels the pending location request through its
        // token.
        continuation.invokeOnCancellation { cancellation.cancel() }
        try {
            // Only the request's priority is used; its other settings don't reach
            // getCurrentLocation.
            getCurrentLocation(request.priority, cancellation.token)
                .addOnSuccessListener { if (continuation.isActive) continuation.resume(it) }
                .addOnFailureListener(LocationFailureListener(continuation))
        } catch (e: SecurityException) {
            // A missing location permission surfaces as a SecurityException and is answered with
            // null, not an exception.
            continuation.resume(null)
        }
    }

/** The "no connection" dialog shown instead of a location request while offline. */
object NoConnectionDialog : (DialogPresenter.DialogBuilder) -> Unit {
    /**
     * Only a title and an OK button; there is no message.
     */
    override fun invoke(builder: DialogPresenter.DialogBuilder) {
        builder.setTitleRes(R.string.error_no_network)
        builder.setPositiveButtonRes(R.string.button_okay)
    }
}

/** Switches the weather on; without a place yet, the device's location is asked for. */
class EnableWeatherAction(private val controller: WeatherLocationController) : (SheetDialogController) -> Unit {
    override fun invoke(dialog: SheetDialogController) {
        // edit applies in memory at once and writes to disk in the background.
        controller.prefs.edit { putBoolean("dralalio.launcher.key.WEATHER_ENABLED", true) }
        // With coordinates already saved, no location is requested.
        if (!controller.hasCoordinates()) {
            // The request waits in the dialog's scope for the home activity's cached reference
            // before asking.
            dialog.scope.launch {
                val ref = controller.activityResultRegistry.awaitCachedReference()
                WeatherLocationController.requestLocationIfEnabled(controller, ref)
            }
        }
    }
}

/** Switches the weather off. */
class DisableWeatherAction(private val controller: WeatherLocationController) : (SheetDialogController) -> Unit {
    override fun invoke(dialog: SheetDialogController) {
        // Only the switch changes; saved coordinates are left as they are.
        controller.prefs.edit { putBoolean("dralalio.launcher.key.WEATHER_ENABLED", false) }
    }
}

/** Temperature conversions. */
object UnitConverter {
    /**
     * 20°C gives 20 × 9 / 5 + 32 = 68°F; -40 stays -40.
     */
    fun celsiusToFahrenheitValue(celsius: Float): Float = celsius * 9f / 5f + 32f
}

/**
 * Whether the app's labels follow the system language: true unless a language was chosen for
 * the app itself (per-app languages).
 */
class AppLocaleSupport {
    /**
     * Below TIRAMISU there are no per-app languages, so the answer is always true; from TIRAMISU
     * on, it is true only while AppCompat's application locale list is empty.
     */
    fun isSupported(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || AppCompatDelegate.getApplicationLocales().isEmpty
}
