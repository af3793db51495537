/*
 * Configures the Koin application it is invoked on: the context is registered first, then the
 * app's module list is loaded.
 */
package common

import android.content.Context
import dralalio.launcher.core.appModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication

/**
 * The declaration KoinInitializer starts Koin with: the application context and every module of
 * the app.
 */
class KoinSetup(private val context: Context) : (KoinApplication) -> Unit {
    override fun invoke(app: KoinApplication) {
        app.androidContext(context)
        app.modules(appModules)
    }
}
