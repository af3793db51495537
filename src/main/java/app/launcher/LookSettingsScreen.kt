/*
 * Shows a live preview tile of one launcher item, drawn with the current icon pack, icon shape,
 * label setting and wallpaper theme. At startup the item's database entry and model item are
 * looked up off the main thread, and then its icon is loaded. Changes to the icon-pack or
 * icon-shape keys reload the icon. Any other key change, or a callback from the item list, only
 * rebinds the tile with the icon already loaded. `refreshIcon` and `updatePreview` do nothing
 * until that first lookup has set `selectedIcon`.
 */
package app.launcher

import android.graphics.drawable.Drawable
import android.transition.TransitionManager
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import dralalio.launcher.R
import dralalio.launcher.ui.RoundedImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LookSettingsScreen(
    controller: SettingsController,
    sharedDefault: PreferenceFragmentBase.Listener
) : PreferenceFragmentBase(controller, sharedDefault, R.layout.settings_screen_look), SurveyAnswerCallback {
    val backgroundView: RoundedImageView =
        rootView.findViewById(R.id.hsi_preview_background)
    val previewContainer: ViewGroup = rootView.findViewById<FrameLayout>(R.id.hsi_preview_container)
        .findViewById(R.id.hsi_preview)

    /**
     * The `as` cast throws ClassCastException if the shared model is not a `LookScreen`.
     */
    val settings: LookScreen = sharedDefault.model as LookScreen

    /**
     * Set by `refreshIcon` and passed to `PreviewRow` as is, so it is still null until the first
     * icon load finishes.
     */
    var defaultIcon: Drawable? = null
    var iconPack: ItemInfo? = null
    /**
     * Stays null if no database entry or item is found, and then every preview update returns
     * early.
     */
    var selectedIcon: IconTarget? = null

    init {
        // Removed again in `onDestroy`, so `onAnswer` is not called after the screen is gone.
        launcher.items.addListener(this)
        scope.launch {
            settings.keyEventFlow.collect {
                // Only these two keys change the icon drawable, so only they need a reload. Other
                // keys only rebind the tile.
                if (it == "dralalio.launcher.key.ICON_PACK_PACKAGE" || it == "dralalio.launcher.key.ICON_SHAPE") {
                    refreshIcon()
                } else {
                    updatePreview()
                }
            }
        }

        // The value present at start is skipped; only later changes reopen the screen
        scope.launch {
            launcher.events.flow().drop(1).collect {
                controller.navigator().open(sharedDefault)
            }
        }

        controller.requireActivity().lifecycleScope.launch {
            // The database and item lookups run on the IO dispatcher. `refreshIcon` runs after
            // `withContext` returns, back on the scope's own dispatcher.
            withContext(Dispatchers.IO) {
                iconPack = launcher.database.itemDao().findEntry(
                    LookSettingsComponent.previewComponent.packageName,
                    LookSettingsComponent.previewComponent.className,
                    launcher.users.currentUserSerial()
                )
                // `findItem` is called only when a database entry exists, otherwise `selectedIcon`
                // stays null.
                selectedIcon = iconPack?.let {
                    launcher.items.findItem(it.id, true)
                }
            }
            refreshIcon()
        }
    }

    override fun onDestroy() {
        launcher.items.removeListener(this)
        super.onDestroy()
    }

    override fun onAnswer(
        newDesktopItems: List<ListItem>,
        newDockItems: List<ListItem>,
        newAppDrawerItems: List<ListItem>
    ) {
        updatePreview()
    }

    fun updatePreview() {
        val v = selectedIcon
        if (v == null) return
        val themedContext = ContextThemeWrapper(
            controller.requireActivity(),
            launcher.wallpaper.currentThemeResId()
        )

        val background = TypedValue()
        themedContext.theme.resolveAttribute(
            R.attr.previewBackgroundDrawable, background, true
        )
        backgroundView.setImageDrawable(
            ContextCompat.getDrawable(
                controller.requireActivity(),
                background.resourceId
            )
        )

        // A new holder and tile view are built on each call. The delayed transition animates the
        // container as the new tile is bound.
        val textView = ConfigurableTileHolder(NoOpTransitionListener(), inflatePreviewTile(), 2, true)
        TransitionManager.beginDelayedTransition(previewContainer)
        val item = PreviewRow(
            launcher,
            v,
            defaultIcon
        )
        // The preference defaults to false, so labels show unless the user hides them.
        item.setLabelHidden(
            launcher.prefs.getBoolean("dralalio.launcher.key.HIDE_DESKTOP_LABELS", false)
        )
        item.bind(textView)
        val label = textView.label

        // Text color and shadow come from the wallpaper theme, matching the background chosen
        // above.
        label.setTextColor(
            themedContext.resolveColor(
                R.attr.onWallpaperColor
            )
        )
        label.setShadowLayer(
            themedContext.resolveDimension(android.R.attr.shadowRadius),
            themedContext.resolveDimension(android.R.attr.shadowDx),
            themedContext.resolveDimension(android.R.attr.shadowDy),
            themedContext.resolveColor(
                R.attr.shadowColorOnWallpaper
            )
        )
    }

    private fun refreshIcon() {
        val v = selectedIcon
        if (v == null) return
        val item = iconPack ?: return
        // The load runs in the activity's lifecycle scope. When it finishes, the preview is
        // rebound with the new icon.
        controller.requireActivity().lifecycleScope.launch {
            defaultIcon = launcher.iconLoader.loadIcon(item, v)
            updatePreview()
        }
    }

    /**
     * Launch transitions have no effect inside the preview tile.
     */
    private class NoOpTransitionListener : TransitionListener {
        override fun onLaunchTransitionStart(tile: Tile, view: View) {}
        override fun onLaunchTransitionEnd(tile: Tile, view: View) {}
    }
}
