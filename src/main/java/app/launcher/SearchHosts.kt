/*
 * Gives the home screen's search toolbar and its "/" commands short access to launcher services,
 * settings and small actions. Most properties fetch their object through koin() on every read.
 * RootSupport, DemoMode and DefaultLauncherPrompt are built fresh on each access around
 * preferences or another service, so all their state lives in those preferences. Database and file
 * work runs on Dispatchers.IO through withContext or launch. Results come back as monospace
 * dialogs on the screen's dialogHost, or as toasts. The purchase helpers change the stored
 * purchases first and then call refreshState, so the pro state is worked out from what remains.
 */
@file:JvmName("SearchHosts")

package app.launcher

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TypefaceSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.widget.Toast
import androidx.core.content.edit
import androidx.core.view.drawToBitmap
import androidx.lifecycle.lifecycleScope
import dralalio.launcher.notification.NotificationListener
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.widget.WidgetManager
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

/*
 * What the home screen's search toolbar and its hidden "/" commands reach through the screen
 * (HomeScreen) and the home activity: the search, the toolbar's place, the home configuration and
 * the launcher's services the commands act on.
 */

private inline fun <reified T : Any> koin(): T = KoinJavaComponent.get(T::class.java)

/** The app's font settings. */
val HomeScreen.usagePreferences: UsagePreferences get() = koin()

/**
 * Fetched from the Koin container on every read, so the screen keeps no reference of its own; the
 * other koin() properties here work the same way.
 */
val HomeScreen.searchController: SearchController get() = koin()

val HomeScreen.toolbarState: ToolbarState get() = koin()

val HomeScreen.homeLayout: HomeLayout get() = koin()

val HomeScreen.homeConfig: HomeConfig get() = koin()

/** The root workaround of the lock-screen action. */
val HomeScreen.rootSupport: RootSupport get() = RootSupport(prefs)

/** The purchases of the pro upgrade. */
val HomeScreen.billing: PurchaseManager get() = upgrade

/**
 * Builds a new DemoMode on each call; instances agree with each other because the switch lives
 * only in prefs.
 */
fun HomeScreen.demoMode(): DemoMode = DemoMode(prefs)

val HomeScreen.notificationCenter: NotificationCenter get() = koin()

/** The weather location. */
val HomeScreen.location: WeatherLocationController get() = koin()

val HomeScreen.haptics: HapticFeedback get() = koin()

/** The usage reports (uploaded with the user's consent to advanced usage analytics). */
val HomeScreen.usageReports: PhoneOveruseSurvey get() = koin()

/** The prompt asking to make the launcher the default home app. */
val HomeScreen.launcherPrompt: DefaultLauncherPrompt get() = DefaultLauncherPrompt(koin())

/** Shows the number of launches of every app recorded so far, most launched first. */
suspend fun HomeScreen.dumpUsage() {
    val summaries = withContext(Dispatchers.IO) {
        // The range from 0 to now covers every launch recorded up to this moment.
        database.usageDao().getUsageSummariesInRange(0L, System.currentTimeMillis())
    }
    // One "count app" line per summary, highest count first; counts 3 and 12 put the 12 line on
    // top. No summaries give an empty message.
    val text = summaries.sortedByDescending { it.count }.joinToString("\n") { "${it.count} ${it.app}" }
    showMonospaceDialog(dialogHost, "Usage", text)
}

/** Shows the last launch of each app of the last seven days. */
suspend fun HomeScreen.dumpUsageOfLastWeek() = UsageReportLoader(this).load()

/**
 * Wraps the whole text in a monospace span so numbers and names line up in columns, then opens a
 * new dialog with it on dialogs.
 */
private fun showMonospaceDialog(dialogs: DialogLauncher, title: CharSequence, text: CharSequence) {
    DialogLauncher.show(dialogs) {
        this.title = title
        val message = SpannableString.valueOf(text)
        message.setSpan(TypefaceSpan("monospace"), 0, message.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        setMessage(message, false)
    }
}

/** Starts the block in this scope. */
fun CoroutineScope.launchTask(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)

/** The view the home activity's layout is in. */
fun HomeActivity.contentRoot(): ViewGroup = container

/** What a search from the toolbar reads its query from: the toolbar's text field. */
fun HomeActivity.searchSource(): ToolbarTextView = searchBar.searchText

/** Brings what depends on the search toolbar's visibility up to date: the list's clipping under it. */
fun HomeActivity.updateSystemBars() = updateClipBounds()

/** Closes every dialog that may be closed (force: those that ask to stay open too). */
fun DialogLauncher.hideAll(force: Boolean) {
    // The loop stops as soon as closeCurrentDialog returns false; when no dialog is open the body
    // never runs.
    while (closeCurrentDialog(force)) {
        // each call closes the current dialog and shows its parent
    }
}

/** Stores new restore flags and a new width share (percent) of the widget in one write. */
fun WidgetManager.updateWidget(widget: WidgetConfig, flags: Int, widthPercent: Int) {
    // Every field is copied from the current config except the width share and the flags, which
    // take the new values.
    val old = widget.copyConfig()
    val data = WidgetConfigData(
        old.itemId, old.key, old.sizeData, old.order, old.widgetId, old.minWidth, old.title, old.label,
        widthPercent, old.horizontalMarginDp, old.alignment, flags,
    )
    // The save runs on IO in the manager's scope, so this returns before the record is written.
    scope.launch(Dispatchers.IO) { records.saveWidget(data) }
}

/** The running notification listener, or null. */
fun NotificationListener.Companion.current(): NotificationListener? = getInstance()

/** Reads the active notifications again. */
fun NotificationListener.reinitialize() = loadActiveNotifications()

/** Every logged notification. */
val RecordStore.entries: List<RecordStore.Record> get() = getSince(0L)

/** Forgets the saved weather location. */
fun WeatherLocationController.clear() = clearSavedLocation()

/** Moves the time of the last usage report upload: the next one is due a week after it. */
fun PhoneOveruseSurvey.setLastUploadTime(time: Long) =
    setNextUsageReportTime(time + java.util.concurrent.TimeUnit.DAYS.toMillis(7))

/** Reads the store's purchases again. */
suspend fun PurchaseManager.refreshPurchases() = refreshPurchases(true)

/** Restores the purchases of the store account: the store's purchases and their history are read again. */
suspend fun PurchaseManager.restorePurchases() = refreshPurchases(true)

/**
 * Forgets the stored purchases (with ignoreInvalidOnly only those that do not count: inactive or
 * without a valid licence token) and works out the pro state again.
 */
suspend fun PurchaseManager.ignorePurchases(ignoreInvalidOnly: Boolean) {
    // Both the read and the delete run on IO. refreshState is called only after this block has
    // finished, back on the caller's context.
    withContext(Dispatchers.IO) {
        val dao = database.purchaseDao()
        val stored = dao.getAll()
        // With ignoreInvalidOnly, only purchases whose isValid is false are deleted; otherwise all
        // of them are. An empty store deletes nothing.
        dao.deleteAll(if (ignoreInvalidOnly) stored.filter { !it.isValid } else stored)
    }
    refreshState(null, true)
}

private const val KEY_DEBUG_PRO = "dralalio.launcher.key.DEBUG_PRO"

/**
 * The debug builds' pro switch, as recorded. The pro state is always worked out from the
 * purchases alone: this flag grants nothing.
 */
var PurchaseManager.debugPro: Boolean
    get() = prefs.getBoolean(KEY_DEBUG_PRO, false)
    set(value) = prefs.edit { putBoolean(KEY_DEBUG_PRO, value) }

/** Works out the pro state again from the purchases and tells the listeners. */
fun PurchaseManager.updateProState() = refreshState(null, true)

/** Opens the store account's subscriptions and orders of the launcher. */
fun PurchaseManager.showOrders(activity: Activity) {
    // Opens the store account's subscriptions page for this app's package name.
    val intent = Intent(
        Intent.ACTION_VIEW,
        Uri.parse("https://play.google.com/store/account/subscriptions?package=${activity.packageName}")
    )
    try {
        activity.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // If no app can open the page, an error toast is shown instead of letting the exception
        // escape.
        showToast(activity, dralalio.launcher.R.string.error_app_not_available, activity, 0)
    }
}

/** Launch animations of activities and the interpolators of views sliding in and out. */
object Motion {
    /**
     * Read from Animations on each access; sliding in decelerates.
     */
    val enterInterpolator: Interpolator get() = Animations.decelerate

    /**
     * Sliding out accelerates.
     */
    val exitInterpolator: Interpolator get() = Animations.accelerate

    /** The launch animation from the view; null when there is no view. */
    fun launchOptions(view: View?): Bundle? = ActivityLaunchOptions.make(view)

    /** The launcher's own launch animation. */
    fun defaultLaunchOptions(context: Context): Bundle? = ActivityLaunchOptions.custom(context)
}

/** The API levels features of the commands need. */
object ApiLevels {
    /** VibrationEffect, from O (26). */
    val hasVibrationEffects: Boolean = Build.VERSION.SDK_INT >= 26

    /** Vibrator.areEffectsSupported, from R (30). */
    val canQueryEffects: Boolean = Build.VERSION.SDK_INT >= 30

    /** PendingIntent.FLAG_IMMUTABLE, from M (23). */
    val hasImmutableFlag: Boolean = Build.VERSION.SDK_INT >= 23
}

/** An animation listener that needs only some of the callbacks. */
abstract class SimpleAnimationListener : Animation.AnimationListener {
    /**
     * The bodies are empty, so a subclass overrides only the callbacks it needs.
     */
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}
}

/** The root workaround of the lock-screen action (locking through a root shell). */
class RootSupport(private val prefs: android.content.SharedPreferences) {
    fun enable() {
        // This only sets the flag to true; nothing in this class clears it.
        prefs.edit { putBoolean("dralalio.launcher.key.USE_LOCK_SCREEN_WORKAROUND", true) }
    }
}

/** The demo mode switch, kept in the preferences. */
class DemoMode(private val prefs: android.content.SharedPreferences) {
    fun toggle() {
        // Reads the current value and writes its opposite. An unset key counts as false, so the
        // first toggle turns demo mode on.
        prefs.edit { putBoolean(KEY, !prefs.getBoolean(KEY, false)) }
    }

    private companion object {
        const val KEY = "dralalio.launcher.key.DEMO_MODE"
    }
}

/** The prompt asking to make the launcher the default home app, and where its suppression is kept. */
class DefaultLauncherPrompt(private val updater: LauncherUpdater) {
    /**
     * Read through the updater on every access, so it is always the updater's own preferences.
     */
    val prefs: android.content.SharedPreferences get() = updater.preferences

    /** Decides again whether the prompt shows. */
    fun refresh() = updater.requestSetDefaultLauncher()
}

/** The notifications the launcher sees, as the debug commands inspect them. */
class NotificationCenter(val inspector: NotificationInspector)

/** Shows what the notification listener and the notification log hold. */
class NotificationInspector(
    val uiContext: Context,
    val scope: CoroutineScope,
    val dialogs: DialogLauncher,
    val logStore: RecordStore,
) {
    /** Shows the active notifications the listener sees, one line each. */
    suspend fun dumpEntries(home: HomeScreen) {
        // When no listener is running, only an error toast is shown and no dialog opens.
        val listener = NotificationListener.getInstance()
        if (listener == null) {
            showToast(uiContext, dralalio.launcher.R.string.error_unknown, uiContext, 0)
            return
        }
        // Read off the main thread. A SecurityException or a null array gives an empty list, so
        // the dialog still opens, titled with a count of 0.
        val active = withContext(Dispatchers.Default) {
            try {
                listener.activeNotifications?.toList() ?: emptyList()
            } catch (e: SecurityException) {
                emptyList()
            }
        }
        // One "package key" line per active notification, in the order the listener returns them.
        val text = active.joinToString("\n") { "${it.packageName} ${it.key}" }
        showMonospaceDialog(home.dialogHost, "Notifications (${active.size})", text)
    }
}

/** The notification log as text: one line per logged notification, marked when still active. */
class NotificationLogSnapshot(entries: List<RecordStore.Record>, listener: NotificationListener) {
    val content: CharSequence

    init {
        // Active keys are collected into a set so each record can be checked quickly. A null array
        // or a SecurityException leaves the set empty, so no record is marked.
        val activeKeys = try {
            listener.activeNotifications?.map { it.key }?.toSet() ?: emptySet()
        } catch (e: SecurityException) {
            emptySet()
        }
        // Day, month, hour and minute in the device locale, with no year.
        val format = SimpleDateFormat("dd.MM. HH:mm", Locale.getDefault())
        // A line starts with "*" when its record's key is still among the active notifications, or
        // with a space otherwise. Then come the time, the package and the reason.
        val text = entries.joinToString("\n") { record ->
            val mark = if (record.key in activeKeys) "*" else " "
            "$mark ${format.format(Date(record.loggedAt))} ${record.packageName} reason=${record.reason}"
        }
        val spannable = SpannableString.valueOf(text)
        spannable.setSpan(TypefaceSpan("monospace"), 0, spannable.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // Fixed at construction; later changes to the log or the listener are not reflected.
        content = spannable
    }
}

/** The dialog of the notification log. */
class NotificationLogDialogFactory(private val title: CharSequence, private val content: CharSequence) :
    (DialogPresenter.DialogBuilder) -> Unit {
    /**
     * As a function of the builder, it can be passed wherever a dialog-building block is expected;
     * it sets only the title and the message.
     */
    override fun invoke(builder: DialogPresenter.DialogBuilder) {
        builder.title = title
        builder.setMessage(content, false)
    }
}

/** The dialog of the notifications the system holds snoozed for the launcher. */
class SnoozedDialogFactory(private val inspector: NotificationInspector) : (DialogPresenter.DialogBuilder) -> Unit {
    override fun invoke(builder: DialogPresenter.DialogBuilder) {
        // Read when the dialog is built. Without a listener the array is empty and the title reads
        // "Snoozed (0)".
        val snoozed = NotificationListener.getInstance()?.getSnoozedNotifications2() ?: emptyArray()
        builder.title = "Snoozed (${snoozed.size})"
        builder.setMessage(snoozed.joinToString("\n") { "${it.packageName} ${it.key}" }, false)
    }
}

/** Shows announcements over the home screen: splashes and the survey. */
class Announcements(private val home: HomeScreen) {
    fun show(splash: DialogPresenter.DialogBuilder.() -> Unit) {
        DialogLauncher.show(home.dialogHost, splash)
    }

    /** Offers the phone use survey. */
    fun showSurvey() {
        // Dispatches the survey prompt, passing the survey object fetched from Koin.
        koin<ActionDispatcher>().dispatch(LauncherPrompt.WELLBEING_PHONE_OVERUSE_SURVEY, koin<PhoneOveruseSurvey>())
    }
}

/** The new year's greeting. */
class NewYearSplash {
    fun create(): DialogPresenter.DialogBuilder.() -> Unit {
        // The year is read when create is called, not when the returned block runs.
        val year = Calendar.getInstance().get(Calendar.YEAR)
        return {
            title = "\uD83C\uDF89 $year \uD83C\uDF89"
        }
    }
}

/**
 * Shows the onboarding again: the onboarding prompts are offered once more. The prompts have no
 * animation of their own, so useSlowestAnimation changes nothing here.
 */
class Onboarding(home: HomeScreen, useSlowestAnimation: Boolean) {
    init {
        // Clearing every pair's flag makes each onboarding prompt count as not yet shown, so it is
        // offered again.
        val controller = koin<OnboardingController2>()
        for (pair in controller.promptPairs) {
            controller.setOnboardingFlag(pair.first, false)
        }
    }
}

/** Loads the apps again: with APP_ALL_PROPERTIES their labels and icons, with ALL_ICONS the icons. */
class IconReload(scope: Scope, background: Boolean) {
    enum class Scope { APP_ALL_PROPERTIES, ALL_ICONS }

    init {
        // A fresh load replaces every app item, so both scopes read labels and icons anew.
        val repository = koin<AppRepository>()
        // With background set, the reload runs on IO in the launcher scope and the constructor
        // returns at once. Otherwise it runs on the calling thread before the constructor returns.
        if (background) {
            koin<LauncherScope>().launch(Dispatchers.IO) { repository.reloadAll() }
        } else {
            repository.reloadAll()
        }
    }
}

/** Reads the wallpaper colors again. */
object ColorManager {
    /**
     * force is passed through unchanged to the presenter.
     */
    fun refresh(colors: WallpaperPresenter, force: Boolean) = colors.onColorsChanged(force)
}

/** Saves a picture of the activity's window in the app's pictures folder and says where. */
class ScreenshotTask(activity: Activity) {
    init {
        val root = activity.window.decorView
        // Captured on the calling thread before any coroutine starts, so the picture shows the
        // window as it is now. drawToBitmap throws if the view has not been laid out.
        val bitmap = root.drawToBitmap()
        // Uses the activity's lifecycle scope when it has one, so the save is cancelled with the
        // activity; otherwise it uses the launcher-wide scope.
        val scope = (activity as? androidx.lifecycle.LifecycleOwner)?.lifecycleScope ?: koin<LauncherScope>()
        scope.launch {
            val file = withContext(Dispatchers.IO) {
                // Uses the app's external files folder when one is available, else its internal
                // one; the "screenshots" folder is created if it is missing.
                val dir = File(activity.getExternalFilesDir(null) ?: activity.filesDir, "screenshots")
                dir.mkdirs()
                // Locale.US keeps the digits ASCII whatever the user's locale. Two shots within
                // the same second get the same name, and the second overwrites the first.
                val name = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
                val file = File(dir, "screenshot_$name.png")
                // use closes the stream even if compress throws. The quality value has no effect
                // for lossless PNG.
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                bitmap.recycle()
                file
            }
            // Shows the full path only after the file has been written.
            Toast.makeText(activity, file.absolutePath, Toast.LENGTH_LONG).show()
        }
    }
}
