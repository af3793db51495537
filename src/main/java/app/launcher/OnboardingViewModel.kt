/*
 * Holds the state of the first-start dialog: the user's analytics answer, an event stream, and a
 * finished flag that the controller sets and the buttons observe. It builds its dialog through
 * build and refuses cancellation, which is what leaves it open when dismissAll runs. The nested
 * wrappers only group the constructor's dependencies for the dialog's code.
 */
package app.launcher

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import launcher.Event
import launcher.FirstStartDialog

/**
 * Model of the first-start dialog ([FirstStartDialog]): the user's answer to the analytics
 * question, and whether the launcher has finished preparing itself (OnboardingController sets
 * [finished]). The dialog cannot be closed by the back key or by other dialogs.
 */
class OnboardingViewModel(
    preferences: SharedPreferences,
    analytics: AnalyticsManager,
    dialogs: DialogLauncher,
) : PopupSlot() {

    class PreferenceStore(@JvmField val preferences: SharedPreferences)

    class Services(@JvmField val preferenceStore: PreferenceStore, @JvmField val analytics: AnalyticsManager)

    class Dialogs(@JvmField val dialogs: DialogLauncher)

    /**
     * Groups the preferences and analytics so that the dialog reaches both through one field.
     */
    @JvmField val settings = Services(PreferenceStore(preferences), analytics)

    @JvmField val dialogManager = Dialogs(dialogs)

    /** Events for the dialog, such as finishing the setup. */
    @JvmField val events = MutableLiveData<Event?>()

    /** The user's answer to sharing analytics; null until the user answers. */
    @JvmField var analyticsEnabled: Boolean? = null

    /** Whether the user has answered, which the dialog needs before the setup can finish. */
    val analyticsAnswered: Boolean get() = analyticsEnabled != null

    /** True once the launcher has prepared itself for the first start. */
    @JvmField val finished = MutableLiveData<Boolean?>()

    /** The same state under the name the buttons read. */
    @JvmField val consentState: MutableLiveData<Boolean?> = finished

    override suspend fun build(containerHost: ContainerHost): BaseController<out PopupSlot> =
        FirstStartDialog(containerHost, this)

    /**
     * The single switch behind the dialog's refusal to close; dismissAll below stops at this
     * dialog.
     */
    override fun isCancelable(): Boolean = false
}

/** Closes every dialog that may be closed; dialogs that may not (the first start) stay. */
fun DialogLauncher.dismissAll() {
    while (closeCurrentDialog(true)) {
        // closes the current dialog and shows its parent, until none is left or one stays
    }
}
