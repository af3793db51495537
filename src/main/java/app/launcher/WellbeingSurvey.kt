/*
 * Builds the wellbeing survey sheets and dialogs and the callbacks behind their buttons. The
 * callbacks share a Ref.BooleanRef or a DialogState, so a button sets a flag that a later step
 * reads. ItemsCallback marks the answer before closing, SelectionCallback stores the marked apps
 * only when that flag is set, and CancelClickListener stops ProStateUpdate from showing its sheet.
 * Records are inserted on the IO dispatcher in the scopes that SyncContext holds. The extension
 * properties adapt HomeScreen, SyncContext and the dialog builder to the names the survey code
 * uses.
 */
package app.launcher

import android.content.Context
import android.view.View
import android.widget.TextView
import dralalio.launcher.R
import java.lang.ref.WeakReference
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

/*
 * The wellbeing surveys (digital wellbeing initiative): the phone-overuse survey the prompt of
 * PhoneOveruseSurvey opens, the app-overuse survey that follows an answer (SaveRecordJob,
 * SyncLambda) and the yearly usage dialog of SyncContext. Answers are kept as records waiting to
 * be synced (RecordDao): source 1 the phone-overuse answer, source 2 the apps marked as overused.
 */

private inline fun <reified T : Any> koin(): T = KoinJavaComponent.get(T::class.java)

/** The usage data of the surveys (SyncContext, which PhoneOveruseSurvey injects). */
typealias UsageRepository = SyncContext

/** The home screen as the usage surveys reach it: its items and its dialogs. */
class WellbeingHost(private val screen: HomeScreen) {
    /** The items of the screen, found by the app column of the launch log. */
    val container = Items()

    class Items {
        // The lookup goes by the app's launch-log key; a null result means no item matches.
        fun searchApp(app: String): LauncherItem? = LaunchedItems.find(app)
    }

    /** Shows a dialog built by block over the screen. */
    fun showDialogActivity(block: DialogPresenter.DialogBuilder.() -> Unit) =
        DialogLauncher.show(screen.dialogHost, block)
}

/**
 * Each read makes a new wrapper, which holds nothing but the screen.
 */
val HomeScreen.activity: WellbeingHost get() = WellbeingHost(this)

/** The launch log the usage features count. */
val HomeScreen.usageCounter: LaunchDao get() = database.launchDao()

/** The survey sheets of the usage surveys. */
val SyncContext.dialogs: SurveyPresenter get() = surveyPresenter

/** The estimated time in the app, in milliseconds. */
val SyncContext.TopAppInfo.usageMillis: Long get() = estimatedDuration.inWholeMilliseconds

/** Sets the time of day to midnight (hours, minutes, seconds and milliseconds to 0). */
fun Calendar.clearTime() {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}

/**
 * The division truncates: 7,199,999 ms gives 1 and 7,200,000 gives 2.
 */
object UsageFormat {
    /** Whole hours of a duration in milliseconds (truncated). */
    @JvmStatic
    fun toHours(millis: Long): Long = millis / 3_600_000L
}

/** Shows the survey sheets over the home screen. */
class SurveyPresenter(private val screen: HomeScreen) {
    fun show(block: SurveySheet.SurveyBuilder.() -> Any?) {
        // The block runs inside SurveySheet, where the receiver is a SurveyBuilder.
        screen.dialogHost.setDialog(SurveySheet(screen.context, block), null)
    }
}

/**
 * A survey: a selection sheet whose builder also decides whether the sheet may be cancelled and
 * whether its buttons close it.
 */
class SurveySheet(context: Context, block: SurveySheet.SurveyBuilder.() -> Any?) :
    SelectionSheet<Any>(context, { builder -> (builder as SurveySheet.SurveyBuilder).block(); Unit }) {

    // This value backs both isCancelable and the builder's cancelable, so setting cancelable in
    // the builder block changes the sheet's own answer.
    private var cancelableSheet = true

    // Overriding createBuilder makes the base sheet pass its block a SurveyBuilder, which the cast
    // in the constructor relies on.
    override fun createBuilder(): Builder = SurveyBuilder(context)

    override fun isCancelable(): Boolean = cancelableSheet

    /** Closes this sheet, whether it may be cancelled or not. */
    fun close() {
        koin<DialogLauncher>().closeDialog(this, true, null)
    }

    // The builder is inner so it can reach the sheet's cancelableSheet and close.
    inner class SurveyBuilder(context: Context) : Builder(context) {
        /** Whether back and taps outside close the sheet. */
        var cancelable: Boolean
            get() = cancelableSheet
            set(value) { cancelableSheet = value }

        /** Whether the buttons close the sheet after their callback. */
        var autoDismiss = true

        fun setMessage(messageRes: Int) = addMessage(context.getText(messageRes), false)

        fun setSubtitle(text: CharSequence, center: Boolean) = addMessage(text, center)

        /** A checkbox tile of an app, with its icon; onClick hears each tap. */
        fun addAppItem(item: LauncherItem, title: CharSequence, subtitle: CharSequence?, onClick: (View, Boolean) -> Unit) {
            addSelectableItem(3, item, title, subtitle, AppTileIconLoader(item), null, false, false)
            (items.last() as SheetList.SelectableItem<*>).listener = { view, selected -> onClick(view, selected) }
        }

        fun setConfirmButton(textRes: Int, onClick: (View) -> Unit) =
            addPositiveButton(context.getText(textRes), null, buttonCallback(onClick))

        fun setNegativeButton(textRes: Int, onClick: (View) -> Unit) =
            addNegativeButton(textRes, buttonCallback(onClick))

        /**
         * The callback runs before any close, so it still sees the sheet open; with autoDismiss
         * false, closing is left to the callback.
         */
        private fun buttonCallback(onClick: (View) -> Unit): (View) -> Unit = { view ->
            onClick(view)
            if (autoDismiss) close()
        }
    }
}

/** Loads the icon of an app tile. */
private class AppTileIconLoader(private val item: LauncherItem) : (Context, Continuation<Any?>) -> Any? {
    override fun invoke(context: Context, cont: Continuation<Any?>): Any? {
        @Suppress("UNCHECKED_CAST")
        val load = ListItem::loadIcon as Function3<ListItem, Context, Continuation<Any?>, Any?>
        return load.invoke(item, context, cont)
    }
}

/** The listener of an app tile: tells onSelected (when given) of each tap. */
fun Callback(item: LauncherItem, onSelected: ((LauncherItem, Boolean) -> Unit)?): (View, Boolean) -> Unit =
    { _, selected -> onSelected?.invoke(item, selected) }

/** The confirm button of the app-overuse survey: the selection counts as the answer. */
class ItemsCallback(private val response: Ref.BooleanRef) : (View) -> Unit {
    override fun invoke(view: View) {
        // The flag is set before the dialog closes, so SelectionCallback, which shares the same
        // BooleanRef, sees the confirmation.
        response.element = true
        koin<DialogLauncher>().closeCurrentDialog(true)
    }
}

/** The decline button of a survey: closes it without an answer. */
class DeclineCallback(@Suppress("unused") private val usage: SyncContext) : (View) -> Unit {
    override fun invoke(view: View) {
        koin<DialogLauncher>().closeCurrentDialog(true)
    }
}

/**
 * The end of the app-overuse survey: once confirmed, the apps marked as overused are stored as a
 * record (source 2; the keys of the apps, and how many of the shown apps were marked).
 */
class SelectionCallback(
    private val response: Ref.BooleanRef,
    private val topApps: List<SyncContext.TopAppInfo>,
    private val usage: SyncContext,
) : (SelectionSheet<Any>, Collection<Any>) -> Unit {
    override fun invoke(sheet: SelectionSheet<Any>, selected: Collection<Any>) {
        // Without confirmation the flag stays false and nothing is stored.
        if (!response.element) return
        // Only shown apps count, in the order of topApps; a selected item not among them is
        // ignored. For example, shown A, B and C with B and C marked give data "keyB,keyC" and
        // position 2.
        val marked = topApps.filter { it.itemInfo in selected }
        val record = CacheEntry(
            source = 2,
            data = marked.joinToString(",") { LaunchedItems.keyText(it.itemInfo.key) },
            position = marked.size,
            creationDate = System.currentTimeMillis(),
            timeZone = TimeZone.getDefault().id,
        )
        // The insert runs on IO in SyncContext's scope, not tied to the sheet; a database error is
        // reported and the answer is lost.
        usage.component.launch(Dispatchers.IO) {
            try {
                usage.database.recordDao().insert(record)
            } catch (e: android.database.SQLException) {
                CommonUtils.reportError(e, null)
            }
        }
    }
}

/**
 * The answer to the phone-overuse survey: it is stored (SaveRecordJob, which then asks about the
 * apps) and the survey prompt goes away. A declined survey only hides the prompt.
 */
class PhoneOveruseAnswerHandler(private val usage: SyncContext, private val elapsedMillis: Long) : (Any?) -> Unit {
    override fun invoke(answer: Any?) {
        // The prompt is turned off first, for answers and declines alike.
        koin<PhoneOveruseSurvey>().setOveruseSurveyEnabled(false)
        // A non-Int answer, such as a decline's null, stops here with nothing stored.
        val id = (answer as? Int) ?: return
        // Elapsed time is passed in whole minutes: 5,430,000 ms gives 90.
        val job = SaveRecordJob(id.toLong(), (elapsedMillis / 60_000L).toInt(), usage)
        usage.component.launch {
            with(job) { invoke() }
        }
    }
}

/** Opens the phone-overuse survey about the use of the last seven days. */
class SurveyNavigator(private val owner: AppContext) {
    suspend fun openSurvey() {
        val usage = koin<SyncContext>()
        val end = System.currentTimeMillis()
        // The window is the seven days before now. The total is read on IO, and the survey opens
        // back on the caller's dispatcher.
        val start = end - 7 * 24 * 60 * 60 * 1000L
        val total = withContext(Dispatchers.IO) { usage.timeHelper.usageTime(start, end) }
        CoroutineLambda(usage, total).invoke(owner, null)
    }
}

/** What the buttons of the yearly usage dialog share: whether it was cancelled. */
class DialogState {
    /**
     * CancelClickListener sets this flag and ProStateUpdate checks it; once true, that dialog's
     * top-apps sheet is not shown.
     */
    @JvmField var cancelled = false
}

/** The cancel button of the yearly usage dialog. */
class CancelClickListener(private val state: DialogState) : Function3<SheetDialogController, View, Continuation<Unit>, Any?> {
    override fun invoke(dialog: SheetDialogController, view: View, cont: Continuation<Unit>): Any? {
        // It returns Unit at once without suspending and only records the cancel.
        state.cancelled = true
        return Unit
    }
}

/** Shows the year's usage in the usage dialog: the total and the time it covers. */
class UsageDialogAdapter(
    private val usage: SyncContext,
    private val lastTime: Long,
    private val firstTime: Long,
    private val year: Int,
    private val total: Long,
) : (SheetDialogController, View) -> Unit {
    override fun invoke(dialog: SheetDialogController, view: View) {
        val context = usage.context
        // The header shows the year's total as a formatted duration.
        view.findViewById<TextView>(R.id.header_text_view).text = CommonUtils.INSTANCE.formatDuration(context, total)
        val format = DateFormat.getDateInstance(DateFormat.MEDIUM)
        // The content line shows the year, then the first and last times as medium dates in the
        // device locale.
        view.findViewById<TextView>(R.id.content_text_view).text =
            "$year: ${format.format(Date(firstTime))} – ${format.format(Date(lastTime))}"
    }
}

/** The most used apps of a year, shown on the home activity (through its controller). */
class ProStateUpdate(
    private val scope: CoroutineScope,
    private val year: Int,
    private val usage: SyncContext,
    private val apps: Collection<SyncContext.TopAppInfo>,
    private val state: DialogState,
) : (WeakReference<ActivityHost>) -> Unit {
    override fun invoke(activity: WeakReference<ActivityHost>) {
        // The cancel flag is checked first, so cancelling the usage dialog skips the top-apps
        // sheet.
        if (state.cancelled) return
        val context = usage.context
        usage.dialogs.show {
            title = context.getString(R.string.dialog_usage_title) + " " + year
            for (app in apps) {
                // Hours are truncated to whole numbers, so 90 minutes shows as 1 hour and anything
                // under an hour as 0.
                val hours = UsageFormat.toHours(app.usageMillis).toInt()
                addSelectableItem(4, app.itemInfo, app.itemInfo.name,
                    context.getString(R.string.dialog_top_apps_open_count, app.openCount) + ", " +
                        context.resources.getQuantityString(R.plurals.duration_hours_shortest, hours, hours),
                    AppTileIconLoader(app.itemInfo), null, false, false)
            }
        }
    }
}

/** The content view of a dialog: its layout and what binds it. */
var DialogPresenter.DialogBuilder.contentView: Pair<Int, Function2<SheetDialogController, View, Unit>?>
    get() = contentViewLayoutRes to onContentViewInitialized?.let { binder -> { d: SheetDialogController, v: View -> binder.invoke(d, v) } }
    set(value) = setContentView(value.first, value.second)

/** A positive button whose action runs in the dialog's scope. */
fun DialogPresenter.DialogBuilder.positiveButtonRes(textRes: Int, pendingAction: Function3<Any?, Any?, Any?, Any?>) =
    setPositiveButtonRes(textRes, object : Function3<SheetDialogController, View, Continuation<Unit>, Any?> {
        // The dialog's scope is passed in place of the controller, so the pending action runs in
        // that scope.
        override fun invoke(dialog: SheetDialogController, view: View, cont: Continuation<Unit>): Any? =
            pendingAction.invoke(dialog.scope, view, cont)
    })

/**
 * The text resource is resolved with the builder's context, and the listener is passed on as
 * given, unlike positiveButtonRes, which wraps its action.
 */
fun DialogPresenter.DialogBuilder.negativeButtonRes(
    textRes: Int,
    pendingActionListener: Function3<SheetDialogController, View, Continuation<Unit>, Any?>,
) = setNegativeButton(context.getText(textRes), pendingActionListener)
