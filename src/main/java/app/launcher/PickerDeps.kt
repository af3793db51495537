/*
 * Bundles the dependencies the icon pack picker needs. Only executor is computed: it takes the
 * most recent launcher dialog activity, otherwise the tracked home activity.
 */
package app.launcher

import android.content.Context

/**
 * What the icon pack picker is built from (IconPackManager.showIconPicker hands these to
 * [CustomIconPresenter]); [executor] is the activity in front, the one the picker is shown from.
 */
class PickerDeps(
    @JvmField val context: Context,
    @JvmField val packs: IconShapeManager,
    @JvmField val launcherHost: ItemRepository,
    @JvmField val packageManager: UserProfiles,
    @JvmField val defaultPackName: PurchaseManager,
    @JvmField val rootView: AnalyticsManager,
    @JvmField val iconLoader: AppDao,
    @JvmField val preferences: AppPreferences,
) {
    /**
     * Evaluated again on every read, so it follows whichever dialog is last at the time.
     */
    val executor: DialogHost
        // From the home screen (no other launcher activity in front) it is the home activity.
        get() = launcherHost.dialogs.lastOrNull()?.baseActivity ?: launcherHost.empty.activityTracker.homeActivity as DialogHost
}
