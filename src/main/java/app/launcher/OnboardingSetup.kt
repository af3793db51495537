/*
 * Rebuilds the stored app rows and drives the first start. LauncherSource gathers launcher
 * activities across profiles; resetOnboardingFlags loads each into a row with a fresh
 * AppInfoLoader and swaps the whole table in one transaction. FirstStart, on home creation,
 * fetches the prompt providers and the update prompt, then, while BOOT_STATE is 0, shows the
 * first-start view model and keeps a single OnboardingController in a volatile field set under a
 * lock.
 */
package app.launcher

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.os.UserManager
import dralalio.launcher.util.EntityException
import dralalio.launcher.savesystem.Database
import kotlinx.coroutines.CoroutineScope
import org.koin.java.KoinJavaComponent

/** The launcher activities of every user profile, which the first start stores as app rows. */
class LauncherSource(private val context: Context) {
    fun activities(): List<LauncherActivityInfo> {
        // Without either system service there is nothing to list, so the result is empty rather
        // than an error.
        val launcherApps = context.getSystemService(LauncherApps::class.java) ?: return emptyList()
        val users = context.getSystemService(UserManager::class.java)?.userProfiles ?: return emptyList()
        return users.flatMap { user ->
            try {
                // A null package lists the launcher activities of every package in that profile.
                launcherApps.getActivityList(null, user)
            } catch (e: SecurityException) {
                // The profile went away meanwhile.
                emptyList()
            }
        }
    }
}

/**
 * First start: the stored app rows are built again from the launcher activities of every profile
 * (label, icon, flags and categories through a fresh AppInfoLoader), replacing rows left from
 * before. Runs on a background thread.
 */
fun AppDao.resetOnboardingFlags(
    database: Database,
    config: LauncherSource,
    @Suppress("UNUSED_PARAMETER") appPreferences: AppPreferences,
    flags: IconLoaderFactory,
) {
    val loader = flags.createAppInfoLoader()
    val rows = config.activities().mapNotNull { info ->
        try {
            // Rows are all loaded before the transaction opens, so slow icon or label loading does
            // not hold it.
            loader.createItem(info, 0, true)
        } catch (e: EntityException) {
            // An activity without a label or icon gets no row.
            null
        }
    }
    // Clear and insert share one transaction, so the swap is all or nothing and readers never see
    // the table empty between them.
    database.runInTransaction {
        val store = database.configStore()
        store.clear()
        store.insertAll(rows)
    }
}

/**
 * The first start: while BOOT_STATE is 0 the home screen shows the first-start dialog
 * ([OnboardingViewModel]) and the launcher prepares itself ([OnboardingController]), which marks
 * the dialog finished when done.
 */
object FirstStart {
    @Volatile
    private var controller: OnboardingController? = null

    private inline fun <reified T : Any> koin(): T = KoinJavaComponent.get(T::class.java)

    /**
     * The home activity was created: the prompt providers of onboarding and wellbeing start (they
     * hand their prompts to the ActionDispatcher), and at the first start the dialog shows.
     */
    @JvmStatic
    fun onHomeCreated(screen: HomeScreen) {
        koin<OnboardingController2>()
        koin<PhoneOveruseSurvey>()
        // The forced update found by an earlier home start's daily check (LauncherUpdater.start)
        // asks in a dialog too when home is created again; a due first-start dialog goes over it.
        koin<LauncherUpdater>().showUpdatePromptIfNeeded()
        showIfFirstRun(screen)
    }

    @JvmStatic
    fun showIfFirstRun(screen: HomeScreen) {
        val prefs = koin<SharedPreferences>()
        // Any nonzero BOOT_STATE means the first start is over; a missing key reads as 0, so a
        // fresh install shows the dialog.
        if (prefs.getInt("dralalio.launcher.key.BOOT_STATE", 0) != 0) return
        val dialogs = koin<DialogLauncher>()
        synchronized(this) {
            // A recreated home activity finds the dialog and the preparation already there.
            // A controller of an earlier application (another Koin) is not this start's.
            val current = controller?.takeIf { it.viewModel.dialogManager.dialogs === dialogs }
            // Example: after the home activity is recreated, the same DialogLauncher still owns
            // the controller's view model, so it is set again only if another dialog replaced it,
            // and no second controller is built.
            if (current != null) {
                if (dialogs.currentDialog() !== current.viewModel) dialogs.setDialog(current.viewModel)
                return
            }
            // The dialog is set before the controller is made, so the controller starts with its
            // view model already shown.
            val viewModel = OnboardingViewModel(prefs, koin(), dialogs)
            dialogs.setDialog(viewModel)
            // Assigned under the lock, so a concurrent call finds it and does not build another.
            controller = OnboardingController(
                viewModel, prefs, koin<LauncherUpdater>(), koin<LockScreenController>(),
                koin<OnboardingController2>(), screen, koin<AppDao>(), koin<Database>(),
                LauncherSource(screen.context), koin<AppPreferences>(), IconLoaderFactory(),
            )
        }
    }
}
