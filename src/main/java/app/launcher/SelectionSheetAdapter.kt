/*
 * Binds a selection sheet's configured items to its list and copies each selection back onto the
 * sheet. After a selection, the sheet either expands or dismisses, depending on closeOnSelection.
 * When an unselected item is present, the adapter moves from mode 1 to mode 2 after a delay, and
 * onAnimationEnd later sets mode 3.
 */
package app.launcher

import android.view.View
import android.widget.ImageView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import dralalio.launcher.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class SelectionSheetAdapter<ItemId>(host: DialogHost, sheet: SelectionSheet<ItemId>, val config: SelectionSheet.BuilderResult<ItemId>): SheetAdapterBase<SelectionSheet<ItemId>>(host, sheet, config.title, config.showProBadge) {
    val adapter: SheetList<ItemId>

    init {
        val smallImageView = container.findViewById<ImageView>(R.id.small_image_view)

        // Each selection rewrites sheet.selectedItems from the selected list and sets
        // forceCallback. Dismissal is skipped while one is already in progress, and also when any
        // selected item uses a switch or checkbox tile.
        adapter = SheetList(config.items, onSelection = {
            sheet.selectedItems = sheet.collectSelectedIds(it)
            if (!sheet.forceCallback) {
                sheet.forceCallback = true
            }

            // A sheet of choices (no switches or checkboxes) that closes on selection closes here,
            // once; its closing hands the selection to the selection callback (onDismiss).
            if (!config.closeOnSelection) {
                expandSheet()
            } else if (!dismissing && it.none { item -> item.layoutRes == R.layout.dialog_sheet_tile_switch ||
                        item.layoutRes == R.layout.dialog_sheet_tile_checkbox }) {
                dismiss()
            }
        }, onMoreTapped = {
            expandSheet()
        }, swipeToDismissConfig = swipeDismissAttrs)

        // Tinting is kept unless tintSmallImage is false; with no image the view is removed from
        // layout.
        config.smallImage?.let {
            smallImageView.isVisible = true

            if (!config.tintSmallImage) {
                smallImageView.imageTintList = null
            }

            smallImageView.setImageDrawable(it)
        } ?: run {
            smallImageView.isGone = true
        }

        recyclerView.adapter = adapter

        // While an unselected item is present, hold the adapter in mode 1 briefly before switching to mode 2
        if (config.items.any { it is SheetList.SelectableItem<*> && !it.selected }) {
            isAnimating = true

            adapter.setMode(1)

            // setExpanded runs only after the delay, so fullyExpandOnOpen is applied once mode 2
            // is set.
            scope.launch {
                delay(150)

                isAnimating = false

                adapter.setMode(2)
                setExpanded(config.fullyExpandOnOpen)
            }
        }
    }

    override fun isExpandable() = config.fullyExpandOnOpen

    /**
     * Resets the container and header to no layer type once the animation finishes, then sets the
     * adapter to mode 3.
     */
    override fun onAnimationEnd() {
        container.setLayerType(
            View.LAYER_TYPE_NONE,
            null
        )

        headerView.setLayerType(
            View.LAYER_TYPE_NONE,
            null
        )

        layerAnimating = false

        adapter.setMode(3)
    }

    companion object
}
