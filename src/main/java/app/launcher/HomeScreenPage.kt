/*
 * Gives home pages default accessors and no-op defaults for the screen's callbacks. Every accessor
 * fetches its object from Koin on each call, so each definition must be registered before a page
 * first asks for it, and a page always gets the current instance. lifecycleScope uses the page's
 * holder when the page is a SwipeableListItem that has one, and the screen's mainScope otherwise.
 * The default onBackPressed returns false, which leaves Back unconsumed.
 */
package app.launcher

import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * A page of the home screen (the home feed): what it reaches through the app's components, and
 * the calls the screen makes on the page.
 */
interface HomeScreenPage : KoinComponent {
    fun prefs(): SharedPreferences = get()

    /** The user's item lists. */
    fun appsModel(): AppPreferences = get()

    /** Builds the home list rows. */
    fun hsiFactory(): HsiFactory = get()

    /** The screen's list: its current page, adapter and scrolling. */
    fun listHost(): ItemRepository = get()

    fun settings(): DisplaySettings = get()

    /** The dialogs and pop-ups shown over the screen. */
    fun popup(): DialogLauncher = get()

    /**
     * Resolved through Koin like the other accessors, so a page keeps no screen reference of its
     * own.
     */
    val launcher: HomeScreen
        get() = get()

    /** The scope of the page's work: the page's own while it is attached, else the screen's. */
    val lifecycleScope: CoroutineScope
        get() = (this as? SwipeableListItem)?.holder ?: launcher.mainScope

    /** The back key; true when the page used it. */
    fun onBackPressed(): Boolean = false

    /** The home key while this page shows. */
    fun onHomeReselected() {}

    /** The page went out of sight. */
    fun onHidden() {}

    /** The page is built and follows everything it listens to. */
    fun onInitialized() {}
}

/** Closes the current dialog or pop-up, if one shows and Back may close it (not the first start). */
fun DialogLauncher.close(): Boolean = closeCurrentDialog(true)
