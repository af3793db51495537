/*
 * Extension properties on HomeScreen that look things up rather than hold them. The server client
 * and remote values come from the Koin container, the purchase in progress from the purchases
 * manager, and the theme is fixed. titleRes, message and okButton forward to the builder's
 * setters.
 */
@file:JvmName("PurchaseScreens")

package app.launcher

import dralalio.launcher.R
import org.koin.java.KoinJavaComponent

/*
 * What the pro screen's view model reaches through the home screen object: the servers, the
 * remote values, the purchase in progress and the theme; and the dialog builder's short forms.
 */

val HomeScreen.httpClient: HttpClient
    get() = KoinJavaComponent.get(HttpClient::class.java)

val HomeScreen.remoteConfig: RemoteConfig
    get() = KoinJavaComponent.get(RemoteConfig::class.java)

/** The purchase the user started. */
val HomeScreen.purchaseInProgress: PurchaseProgress
    get() = PurchaseProgress(purchases)

/**
 * Each read of purchaseInProgress wraps the home screen's purchases in a new instance; start only
 * sets the manager's flag.
 */
class PurchaseProgress(private val manager: PurchaseManager) {
    fun start() {
        manager.purchaseInProgress = true
    }
}

/** The theme of the launcher's full-screen activities. */
val HomeScreen.themeHolder: ThemeHolder
    get() = ThemeHolder

object ThemeHolder {
    fun themeResId(): Int = R.style.BaseHomeTheme
}

/**
 * The getter always returns 0; only the setter has an effect.
 */
var DialogPresenter.DialogBuilder.titleRes: Int
    get() = 0
    set(value) = setTitleRes(value)

fun DialogPresenter.DialogBuilder.message(messageRes: Int) = setMessageRes(messageRes)

fun DialogPresenter.DialogBuilder.okButton(textRes: Int) = setPositiveButtonRes(textRes)
