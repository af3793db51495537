/*
 * Turns the home screen's search field into a docked toolbar that slides in and out as the list
 * scrolls, and runs slash commands typed into that field. The constructor places the box, links
 * the field to the search controller and wires focus, IME and text listeners. Scroll events go to
 * updateScrollState, which decides visibility and calls animateToolbar only when that decision
 * changes. Changes from the pull-to-search settings go to updatePosition, which refreshes
 * toolbarEnabled and the margins first. A search action whose text starts with '/' is parsed and
 * handled inline or in runCommand; any text that matches no command falls back to a normal search.
 */
package app.launcher

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.core.content.getSystemService
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import dralalio.launcher.R
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.icon.CustomIconUploadWorker
import dralalio.launcher.notification.NotificationListener
import dralalio.launcher.notification.batching.BatchedNotificationsActivity
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.usage.UsageReportUploadWorker
import com.google.firebase.installations.FirebaseInstallations
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlin.system.exitProcess

/**
 * One instance per home screen; it must be registered as the list's scroll listener for onScrolled
 * to keep the toolbar in step with scrolling.
 */
class SearchToolbar(
    val activity: HomeActivity,
    val home: HomeScreen,
    val recyclerView: RecyclerView
) : RecyclerView.OnScrollListener() {

    val viewModel: ItemBinder = home.itemBinder
    val usagePrefs: UsagePreferences = home.usagePreferences

    /**
     * Looked up once from the activity's content root, so the layout must already contain
     * toolbar_box when this object is built.
     */
    val toolbarBox: View = activity.contentRoot().findViewById(R.id.toolbar_box)
    @JvmField val searchText: ToolbarTextView = activity.contentRoot().findViewById(R.id.toolbar_text)

    /**
     * Mirrors isDocked but is refreshed only in updatePosition, so the toolbar cannot slide in
     * until updatePosition has run at least once.
     */
    var toolbarEnabled: Boolean = false
    /**
     * Holds the last visibility decision from updateScrollState (true means the toolbar should
     * show); animateToolbar reads it.
     */
    var scrolledPast: Boolean = false
    /**
     * First list position that counts as scrolled away; while it is null, and the toolbar is not
     * pinned, the toolbar is treated as hidden.
     */
    var scrollThreshold: Int? = null

    /**
     * The WeatherTaskOwner whose prefs, home and activity the slash commands work through.
     */
    val commandHandler by lazyFast {
        WeatherTaskOwner(activity, home)
    }

    init {
        // Sizes the box before any listener can call updatePosition, so the first layout already
        // uses the home layout's top and height.
        applyToolbarMargins()
        // Every change to the pull-to-search settings, including the toolbar toggle below, re-runs
        // updatePosition.
        home.searchController.pullToSearch().listeners().add { updatePosition() }
        home.searchController.attachField(searchText)

        // set search font/typeface
        searchText.setTypeface(
            usagePrefs.fonts().typeface(
                validate = true,
                lowercase = false
            )
        )

        // In touch mode the list takes no focus: the field keeps it (and the typing) while its
        // search is active. With keys or a D-pad the list still takes it from the field.
        recyclerView.isFocusableInTouchMode = false
        viewModel.searchState.observe(activity, Observer { state ->
            if (state.isActive) {
                recyclerView.requestFocus()
            }
        })
        // A focus request moves focus to the field, which in turn fires the focus listener below
        // and can end an active search state.
        home.toolbarState.focusRequests.observe(activity, Observer { requested ->
            if (requested) {
                searchText.requestFocus()
            }
        })
        // Gaining focus ends an active search state by copying it with isActive = false; an
        // inactive or null state is left as is, so no update is sent.
        searchText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                home.itemBinder.searchState.value?.let {
                    if (it.isActive) {
                        home.itemBinder.searchState.update {
                            copy(isActive = false)
                        }
                    }
                }
            }
        }
        // Runs for the search key and for an unspecified editor action, so a plain Enter on a
        // hardware keyboard also takes this path.
        searchText.onImeAction(intArrayOf(EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_UNSPECIFIED)) onSearchAction@{
            val editText = searchText.textString()

            // Outside SEARCH mode the action is ignored completely: no command runs and no search
            // is launched.
            if (home.searchController.mode() != SearchMode.SEARCH) {
                return@onSearchAction
            }

            // check if command mode is on: editText[0] == '/'
            var done = false
            // Empty text or text without a leading '/' goes straight to a normal search; the
            // isEmpty check also keeps editText[0] from being read on an empty string.
            if (TextUtils.isEmpty(editText) || editText[0] != '/') {
                // no command, leave
                home.searchController.launchSearch(activity.searchSource(), 1)
                return@onSearchAction
            }

            val handler = commandHandler
            // lowercase and remove all spaces
            val command = editText.substring(1).lowercase(Locale.ROOT).replace(Pattern.compile("\\s+").toRegex(), "")
            // Dotted commands carry arguments and are handled here. For example "/Resize . 80 .
            // 300" becomes "resize.80.300" and splits into ["resize", "80", "300"].
            if (command.contains(".")) {
                val items = command.split('.')
                // An unknown first item leaves done false, so the text is searched for instead.
                when(items[0]) {
                    "fab" -> {
                        // Exactly one argument is required: "fab.ab" stores "ab" with icon type 3,
                        // while "fab.a.b" splits into three items and falls back to a search.
                        if (items.size == 2) {
                            handler.prefs.edit {
                                putString("dralalio.launcher.key.FAB_CUSTOM_CHARACTERS", items[1])
                                putInt("dralalio.launcher.key.FAB_ICON_TYPE", 3)
                            }
                            done = true
                        }
                    }
                    "resize" -> {
                        // Both numbers must parse as Int: "resize.80.300" applies width 80, while
                        // "resize.80.x" leaves done false and the width untouched.
                        if (items.size == 3) {
                            val width = items[1].toIntOrNull()
                            if (width != null) {
                                val height = items[2].toIntOrNull()
                                if (height != null) {
                                    handler.home.homeLayout.applyWidth(width)
                                    val item = handler.home.homeConfig.activePopup().get()
                                    // The height (pixels, stored in dp with the width share) is
                                    // stored only when the active popup is a widget, but done
                                    // becomes true either way once both numbers parse.
                                    if (item is WidgetConfig) {
                                        item.setHeight(height)
                                        handler.home.launchTask {
                                            item.applyHeight(handler.home.widgetManager)
                                        }
                                    }
                                    done = true
                                }
                            }
                        }
                    }
                    "resizex" -> {
                        // resizex.num (.l)
                        if (items.size in 2..3) {
                            // "resizex.50.l" sets bit 0x40 in the widget flags and "resizex.50"
                            // clears it; any third item other than "l" counts as not large.
                            val large = items.size == 3 && (items[2] == "l")
                            // A non-numeric width skips the block, so done stays false; a numeric
                            // one marks the command done even when the active popup is not a
                            // widget.
                            items[1].toIntOrNull()?.let {
                                val item = handler.home.homeConfig.activePopup().get()
                                if (item is WidgetConfig) {
                                    handler.home.widgetManager.updateWidget(
                                        widget = item,
                                        flags = if (large) (item.flags or 0x40) else (item.flags and 0x40.inv()),
                                        widthPercent = it
                                    )
                                }
                                done = true
                            }
                        }
                    }
                }
            } else {
                // Commands without a dot are matched whole; runCommand returns false only for
                // names it does not know.
                done = runCommand(handler, command)
            }

            // A handled command clears the field and shows a short toast; an unhandled one is
            // passed on as an ordinary search query.
            if (done) {
                handler.home.searchController.clearSearch()
                Toast.makeText(handler.activity, "\uD83D\uDCA1", Toast.LENGTH_SHORT).show()
            } else {
                home.searchController.launchSearch(activity.searchSource(), 1)
            }
        }
        // Feeds each edit to the action menu that is currently open, but only while a search state
        // exists and is active.
        searchText.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Edits can still arrive while the activity is being torn down; these are dropped
                // before any view or dialog is touched.
                if(activity.isDestroyed()) {
                    return
                }
                // Open dialogs are hidden before the menu sees the new query, so the menu is not
                // covered while the user types.
                viewModel.searchState.value?.let {
                    if (it.isActive) {
                        val searchQuery = s.toString()
                        home.dialogHost.hideAll(true)
                        val searchActionMenu = home.searchController.actionMenu()
                        // Ordinal 4 is handled as PaidActions, which keeps the previous query
                        // before refreshing, and ordinal 6 as SearchEngineActions, which is
                        // rebound with the new query; other menu types ignore typing.
                        when (searchActionMenu.type.ordinal) {
                            4 -> {
                                val paidActions = searchActionMenu as PaidActions
                                paidActions.previousQuery = paidActions.query
                                paidActions.query = searchQuery
                                paidActions.refresh()
                            }
                            6 -> {
                                val engineActions = searchActionMenu as SearchEngineActions
                                // rebind holder to reload the query
                                engineActions.currentQuery = searchQuery
                                SearchEngineActionsBinding(
                                    engineActions,
                                    engineActions.parent.items,
                                    engineActions.engines,
                                    engineActions.selection,
                                    searchQuery
                                )
                            }
                            else -> {} // ignore
                        }
                    }
                }
            }
        })
    }

    /** The toolbar is docked at the top of the home screen (the toolbar setting is on). */
    val isDocked: Boolean
        get() = home.searchController.pullToSearch().showsToolbar

    /** The toolbar is not showing. */
    val isHidden: Boolean
        get() = toolbarBox.visibility != View.VISIBLE

    /** The toolbar's box, as the home activity lays the list out around it. */
    val toolbarView: View
        get() = toolbarBox

    /** The search field, as the home activity fills it for a search request. */
    val searchEditText: ToolbarTextView
        get() = searchText

    /** Places the toolbar again (after the insets or the toolbar setting changed) and shows or hides it. */
    fun updatePosition() {
        // The order matters: toolbarEnabled must hold the new docked state before
        // updateScrollState, because a visibility change there calls animateToolbar, which reads
        // it.
        toolbarEnabled = isDocked
        applyToolbarMargins()
        updateScrollState()
    }

    /**
     * Keeps the box's top margin and height in step with the home layout; the width comes from the
     * layout's constraints and is left alone.
     */
    fun applyToolbarMargins() {
        val pullToSearchCircles = home.homeLayout
        val params = toolbarBox.layoutParams as ConstraintLayout.LayoutParams

        // Set them like we want. Note that params.width is dynamic.
        params.topMargin = pullToSearchCircles.toolbarTop
        // Assigning the params back to the view is what makes the new margin and height take
        // effect on the next layout pass.
        params.height = pullToSearchCircles.toolbarHeight

        // Apply the changes
        toolbarBox.layoutParams = params
    }

    /**
     * Runs on every scroll step, but updateScrollState animates only when the visibility decision
     * flips, so constant scrolling does not restart animations.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        updateScrollState()
    }

    /**
     * Pinning wins over the scroll position. Otherwise the toolbar shows while the first visible
     * item lies above the threshold: with a threshold of 3, position 2 shows it and position 5
     * hides it.
     */
    fun updateScrollState() {
        var toolbarShouldBeVisible = false

        val threshold = scrollThreshold
        if (home.toolbarState.isPinned()) {
            toolbarShouldBeVisible = true
        } else if (threshold != null) {
            // Assumes the list uses a LinearLayoutManager; any other manager makes this cast
            // throw.
            val rvm = recyclerView.layoutManager as LinearLayoutManager
            val position = rvm.findFirstVisibleItemPosition()
            if (position < threshold) {
                toolbarShouldBeVisible = true
            }
        }

        // Only a change of decision is acted on, and the new value is stored before animateToolbar
        // reads it.
        if (toolbarShouldBeVisible != scrolledPast) {
            scrolledPast = toolbarShouldBeVisible
            animateToolbar()
        }
    }

    /**
     * System bars are updated on every call, even when neither branch below runs because the
     * toolbar is already hidden.
     */
    fun animateToolbar() {
        activity.updateSystemBars()
        // Showing needs both the docked setting and a show decision; if either is off, the toolbar
        // is only slid out when it is visible at the moment.
        if(toolbarEnabled && scrolledPast) {
            // Starts a full box height above its resting place (its bottom edge measured from the
            // parent top) and slides down over 300 ms.
            val animate = TranslateAnimation(
                    0f,                  // fromXDelta
                    0f,                  // toXDelta
                    -toolbarBox.bottom.toFloat(),      // fromY
                    0f)                     // toY
            animate.duration = 300
            animate.interpolator = Motion.enterInterpolator
            toolbarBox.startAnimation(animate)
            // The box becomes visible as the animation starts, so it is drawn during the slide-in.
            toolbarBox.visibility = View.VISIBLE
            searchText.visibility = View.VISIBLE
        } else if (toolbarBox.visibility == View.VISIBLE) {
            // Slides the box up by its bottom edge over 250 ms; it stays visible until the
            // animation ends.
            val animate = TranslateAnimation(
                    0f,                  // fromXDelta
                    0f,                  // toXDelta
                    0f,      // fromY
                    -toolbarBox.bottom.toFloat())                     // toY
            animate.duration = 250
            animate.interpolator = Motion.exitInterpolator
            animate.setAnimationListener(object: SimpleAnimationListener(){
                override fun onAnimationEnd(animation: Animation) {
                    if (activity.isDestroyed()) return
                    // INVISIBLE, not GONE, so the box keeps its layout space and the list's
                    // position around it does not jump; the destroyed check avoids touching views
                    // after the activity has gone.
                    toolbarBox.visibility = View.INVISIBLE
                }
            })
            toolbarBox.startAnimation(animate)
        }
    }

    /**
     * Inside with(owner), names such as home, prefs and activity resolve to the owner's members
     * first. Every known command returns true, even when it only shows an error toast or does
     * nothing; only the else branch returns false.
     */
    private fun runCommand(owner: WeatherTaskOwner, command: String): Boolean {
        return with(owner) {
            when(command) {
                "mydeviceisrooted" -> {
                    home.rootSupport.enable()
                    true
                }
                "removepopupwidgets" -> {
                    home.homeConfig.removePopupWidgets()
                    true
                }
                "refreshpurchases" -> {
                    // Billing work runs in the billing scope's task, so the command returns before
                    // purchases are refreshed.
                    home.billing.scope.launchTask {
                        home.billing.refreshPurchases()
                    }
                    true
                }
                "ignoreinvalidpurchases" -> {
                    home.billing.scope.launchTask {
                        home.billing.ignorePurchases(ignoreInvalidOnly = true)
                    }
                    true
                }
                "ignoreallpurchases" -> {
                    home.billing.scope.launchTask {
                        home.billing.ignorePurchases(ignoreInvalidOnly = false)
                    }
                    true
                }
                "restorepurchases" -> {
                    home.billing.scope.launchTask {
                        home.billing.restorePurchases()
                    }
                    true
                }
                "resetfabactions" -> {
                    // Clearing both FAB actions to null; any fallback used for a null action is
                    // decided where they are read.
                    home.homeConfig.primaryFabAction().set(null)
                    home.homeConfig.secondaryFabAction().set(null)
                    true
                }
                "analyticsid" -> {
                    activity.launchTask {
                        showAnalyticsId()
                    }
                    true
                }
                "usageid" -> {
                    // Shows a dialog through the home dialog host, built by CopyDebugInfoAction
                    // from this owner.
                    DialogLauncher.show(home.dialogHost, false, null, CopyDebugInfoAction(this) as (DialogPresenter.DialogBuilder) -> Unit)
                    true
                }
                "demo" -> {
                    home.demoMode().toggle()
                    true
                }
                "dumpne" -> {
                    val notificationPrefs = home.notificationCenter.inspector
                    notificationPrefs.scope.launchTask {
                        notificationPrefs.dumpEntries(home)
                    }
                    true
                }
                "dumpusage" -> {
                    // only debug
                    if (!LauncherApplication.isDebug) {
                        // Outside debug builds the command still counts as handled: the field is
                        // cleared and the toast shows, but nothing runs.
                        return@with true
                    }

                    home.launchTask {
                        home.dumpUsage()
                    }
                    true
                }
                "dumpusageoflastweek" -> {
                    // only debug
                    if (!LauncherApplication.isDebug) {
                        return@with true
                    }

                    home.launchTask {
                        home.dumpUsageOfLastWeek()
                    }
                    true
                }
                "weathertime" -> {
                    DialogLauncher.show(home.dialogHost, false, null, WeatherDebugAction(this) as DialogPresenter.DialogBuilder.() -> Unit)
                    true
                }
                "snoozed" -> {
                    val notificationPrefs = home.notificationCenter.inspector
                    DialogLauncher.show(notificationPrefs.dialogs, false, null, SnoozedDialogFactory(notificationPrefs))
                    true
                }
                "summary" -> {
                    val context = home.context
                    val intent = Intent(context, BatchedNotificationsActivity::class.java)
                    // The launch source bounds are cleared before starting, and the launch options
                    // fall back to the defaults when Motion.launchOptions(null) returns null.
                    intent.prepareLaunch()
                    intent.sourceBounds = null
                    val options = Motion.launchOptions(null) ?: Motion.defaultLaunchOptions(context)
                    // A missing activity gets its own toast; any other launch failure shows a
                    // generic error toast carrying the exception.
                    try {
                        context.startActivity(intent, options)
                    } catch (e: ActivityNotFoundException) {
                        showToast(context, R.string.error_app_not_available, context, 0)
                    } catch (e: Exception) {
                        showErrorToast(context, R.string.error_unknown, context, 0, e, null)
                    }
                    true
                }
                "clearlocation" -> {
                    home.location.clear()
                    true
                }
                "legacycalendar" -> {
                    // Flips the stored value, reading false when the key is absent, so the first
                    // use stores true.
                    prefs.edit {
                        putBoolean(
                            "dralalio.launcher.key.CALENDAR_OPEN_DIRECTLY",
                            !prefs.getBoolean("dralalio.launcher.key.CALENDAR_OPEN_DIRECTLY", false)
                        )
                    }
                    true
                }
                "checkvibration" -> {
                    val haptics = home.haptics
                    var result: Boolean? = null
                    // Without the vibration-effect API the answer is a definite no; with it but
                    // without the query API, result stays null and the toast says the check is not
                    // possible.
                    if (!ApiLevels.hasVibrationEffects) {
                        result = false
                    } else if (ApiLevels.canQueryEffects) {
                        // A null vibrator or an answer that does not have exactly one entry leaves
                        // result null; an unknown support value also maps to null.
                        val support = haptics.vibrator?.areEffectsSupported(VibrationEffect.EFFECT_TICK)
                        if (support != null && support.size == 1) {
                            result = when (support[0]) {
                                Vibrator.VIBRATION_EFFECT_SUPPORT_YES -> true
                                Vibrator.VIBRATION_EFFECT_SUPPORT_NO -> false
                                else -> null
                            }
                        }
                    }
                    val message = when (result) {
                        true -> {
                            "Vibration is fully supported \uD83C\uDF89"
                        }
                        false -> {
                            "Vibration is NOT fully supported \uD83D\uDE22"
                        }
                        null -> {
                            "We can't check whether vibration is supported \uD83E\uDD14"
                        }
                    }
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                    true
                }
                "notifications" -> {
                    val notificationPrefs = home.notificationCenter.inspector
                    val logStore = notificationPrefs.logStore

                    // Without a running notification listener there is nothing to snapshot, so an
                    // error toast is shown and the command still counts as handled.
                    val listener = NotificationListener.current()
                    if (listener == null) {
                        val context = notificationPrefs.uiContext
                        showToast(context, R.string.error_unknown, context, 0)
                        return@with true
                    }

                    // The snapshot is taken from the log store entries and the current listener at
                    // this moment; the dialog shows that content and does not update afterwards.
                    val snapshot = NotificationLogSnapshot(logStore.entries, listener)

                    val title = notificationPrefs.uiContext.getText(R.string.dialog_notif_log_title)

                    DialogLauncher.show(
                        notificationPrefs.dialogs,
                        false,
                        null,
                        NotificationLogDialogFactory(title, snapshot.content)
                    )
                    true
                }
                "uploadicons" -> {
                    val uploadRequest = OneTimeWorkRequestBuilder<CustomIconUploadWorker>()
                        .build()

                    val wm = WorkManager.getInstance(activity)
                    // REPLACE cancels any pending one-time upload queued under the same unique
                    // name and queues this request instead.
                    wm.enqueueUniqueWork(
                        "CustomIconUploadWork.OneTime",
                        ExistingWorkPolicy.REPLACE,
                        listOf(uploadRequest)
                    )
                    true
                }
                "uploadusagereport" -> {
                    // Moving the last upload time back by 7 days (604,800,000 ms) makes the stored
                    // time a week old before the upload worker is queued.
                    home.usageReports.setLastUploadTime(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7))

                    val uploadRequest = OneTimeWorkRequestBuilder<UsageReportUploadWorker>()
                        .build()

                    val wm = WorkManager.getInstance(activity)
                    wm.enqueueUniqueWork(
                        "UsageReportUploadWork.OneTime",
                        ExistingWorkPolicy.REPLACE,
                        listOf(uploadRequest)
                    )
                    true
                }
                "screenshot" -> {
                    ScreenshotTask(activity)
                    true
                }
                "pro0" -> {
                    // only debug
                    if (!LauncherApplication.isDebug) {
                        return@with true
                    }

                    val applicationViewModel = home.billing
                    // Flips the debug pro flag and then recomputes the pro state, so a second
                    // "/pro0" switches it back.
                    applicationViewModel.debugPro = !applicationViewModel.debugPro
                    applicationViewModel.updateProState()
                    true
                }
                "newyear" -> {
                    Announcements(home).show(NewYearSplash().create())
                    true
                }
                "onboarding" -> {
                    Onboarding(home, useSlowestAnimation = true)
                    true
                }
                "installationtoken" -> {
                    // The token is force-refreshed, and it is shown only if the request succeeds;
                    // a failure shows nothing, yet the command already counted as handled.
                    FirebaseInstallations.getInstance()
                        .getToken(true)
                        .addOnSuccessListener {
                            showInstallationToken(it)
                        }
                    true
                }
                "fontscale" -> {
                    val fontScale = home.usagePreferences.fonts().fontScale(validate = true, lowercase = false)
                    // A missing scale prints as 1.00 for that value, for example "primary: 1.00,
                    // uppercase: 1.00" when fontScale is null.
                    val message = "primary: ${"%.2f".format(fontScale?.primary ?: 1f)}, uppercase: ${"%.2f".format(fontScale?.uppercase ?: 1f)}"
                    Toast.makeText(home.context, message, Toast.LENGTH_SHORT).show()
                    true
                }
                "ba" -> {
                    IconReload(IconReload.Scope.APP_ALL_PROPERTIES, true)
                    true
                }
                "reinitnotifications" -> {
                    // If no listener is running, the elvis branch shows an error toast instead of
                    // reinitializing.
                    NotificationListener.current()?.reinitialize()
                        ?: showToast(home.context, R.string.error_unknown, home.context, 0)
                    true
                }
                "reiniticons" -> {
                    IconReload(IconReload.Scope.ALL_ICONS, true)
                    true
                }
                "refreshcolors" -> {
                    ColorManager.refresh(home.wallpaper, true)
                    true
                }
                "hidden" -> {
                    home.launchTask {
                        showHiddenApps()
                    }
                    true
                }
                "orders" -> {
                    val applicationViewModel = home.billing
                    applicationViewModel.scope.launchTask {
                        applicationViewModel.showOrders(activity)
                    }
                    true
                }
                "suppresssetlauncherprompt" -> {
                    val homeSharedPreferences = home.launcherPrompt
                    // Flips the stored flag, reading false when it is absent, writes it through
                    // writeBoolean and then refreshes the prompt.
                    val newValue = !homeSharedPreferences.prefs.getBoolean("dralalio.launcher.key.SUPPRESS_SET_LAUNCHER_PROMPT", false)

                    writeBoolean(homeSharedPreferences.prefs, "dralalio.launcher.key.SUPPRESS_SET_LAUNCHER_PROMPT", newValue)
                    home.launcherPrompt.refresh()
                    true
                }
                "localeen" -> {
                    // Toggles between two states: any stored forced locale is cleared, and no
                    // stored locale becomes "en-US".
                    val locale = if (prefs.getString("dralalio.launcher.key.FORCED_LOCALE", null) != null) {
                        null
                    } else {
                        Locale.US
                    }
                    // Writing a null string removes the key, which is what the next "/localeen"
                    // reads as the off state.
                    prefs.edit {
                        putString("dralalio.launcher.key.FORCED_LOCALE", locale?.toLanguageTag())
                    }
                    home.launchTask {
                        applyForcedLocale()
                    }
                    true
                }
                "presshometosearch" -> {
                    toggleBoolean(prefs, "dralalio.launcher.key.PRESS_HOME_TO_SEARCH", defaultValue = false, commitAndRecreate = false)
                    true
                }
                "togglematerialyou" -> {
                    // After the toggle, the process restarts itself: an alarm opens HomeActivity
                    // 100 ms later and the process then exits.
                    toggleBoolean(prefs, "dralalio.launcher.key.USE_MATERIAL_YOU_COLORS", defaultValue = true, commitAndRecreate = true)

                    val alarmMgr = activity.getSystemService<AlarmManager>()
                    if (alarmMgr != null) {
                        // FLAG_IMMUTABLE is added only when ApiLevels.hasImmutableFlag is true;
                        // FLAG_CANCEL_CURRENT replaces any pending intent left with the same
                        // request code.
                        val flags = PendingIntent.FLAG_IMMUTABLE.takeIf { ApiLevels.hasImmutableFlag } ?: 0
                        val pendingIntent = PendingIntent.getActivity(
                            activity,
                            15476,
                            Intent(activity, HomeActivity::class.java),
                            PendingIntent.FLAG_CANCEL_CURRENT or flags
                        )
                        // The alarm must be set before exitProcess, because nothing after that
                        // call runs; without an AlarmManager the process keeps running and only an
                        // error toast is shown.
                        alarmMgr[AlarmManager.RTC, System.currentTimeMillis() + 100] = pendingIntent
                        exitProcess(0)
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.error_unknown), Toast.LENGTH_SHORT).show()
                    }
                    true
                }
                "googlequicksearch" -> {
                    val quickActions = home.searchController.quickActions()
                    val googleQuickSearchAction = quickActions.googleSearch

                    // Pins a QuickAction built from the google search action's id and 4 to that
                    // action's settings.
                    val quickAction = QuickAction(googleQuickSearchAction.id, 4)
                    googleQuickSearchAction.settings().pinnedAction().set(quickAction)
                    true
                }
                "survey" -> {
                    val surveyIntent = Announcements(home)
                    home.launchTask {
                        surveyIntent.showSurvey()
                    }
                    true
                }
                "ibims1toolbar" -> {
                    // toggle the search toolbar
                    val pullToSearchCircles = home.searchController.pullToSearch()
                    // Flips docking of the search toolbar. When the toolbar is turned off, a
                    // search icon is set on the pull-to-search settings; when it is turned on,
                    // that icon is cleared.
                    pullToSearchCircles.showsToolbar = !pullToSearchCircles.showsToolbar
                    if (!pullToSearchCircles.showsToolbar) {
                        pullToSearchCircles.toolbarIcon = ResourceIcon(
                            pullToSearchCircles.context(),
                            R.drawable.ic_search_24dp
                        )
                    } else {
                        pullToSearchCircles.toolbarIcon = null
                    }
                    // The new state is saved under "KEY_TOOLBAR" so it persists.
                    pullToSearchCircles.settings.prefs.edit {
                        putBoolean("KEY_TOOLBAR", pullToSearchCircles.showsToolbar)
                    }
                    // Notifying the listeners reaches the one added in init, which calls
                    // updatePosition and so slides the toolbar in or out to match the new state.
                    pullToSearchCircles.listeners().notifyChanged(pullToSearchCircles)
                    true
                }
                else -> false
            }
        }
    }
}
