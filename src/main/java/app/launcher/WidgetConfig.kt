/*
 * Represents a launcher list item that hosts an app widget. It keeps the saved configuration
 * values, converts between stored dp sizes and pixels, and lays out the hosted widget view. The
 * secondary constructor creates one ChangeItem, which both the base ListItem and the
 * SizeCalculator use. Callers must assign config and height before createPlacement, applyHeight or
 * updateWidgetSize, because each of these fails a require otherwise. setHeight clears sizeUpdated
 * so the next updateWidgetSize recomputes the layout, and copyConfig gathers the fields back into
 * a WidgetConfigData.
 */
package app.launcher

import android.appwidget.AppWidgetHostView
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import dralalio.launcher.R
import dralalio.launcher.util.SwitchCaseException
import dralalio.launcher.widget.WidgetManager
import kotlinx.coroutines.launch
import kotlin.math.min

/**
 * Private, so instances are only built through the secondary constructor, which creates the
 * renderer.
 */
class WidgetConfig private constructor(
    itemContext: IconContext,
    params: WidgetConfigData,
    renderer: ChangeItem
) : ListItem(
    itemContext,
    renderer,
    AppKey(params.key, 1),
    params.title,
    params.label,
    0,
    ActionSource.DEFAULT_SOURCE
) {

    // The same renderer instance is shared by the base item and the size calculator.
    constructor(itemContext: IconContext, params: WidgetConfigData) : this(
        itemContext,
        params,
        ChangeItem(
            params.packageName,
            params.user
        )
    )

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    /**
     * minSize is the lower bound for the widget width in updateWidgetSize; maxSize feeds both the
     * placement info and sizeLimits.
     */
    class SizeConfig(
        val minSize: Int,
        val maxSize: Int,
        val spanY: Int,
        val spanX: Int
    )
    class Placement(
        val info: PlacementInfo,
        val size: Int
    ) {
        val displaySize: Int
            get() = size
    }

    val host: ItemContext = itemContext
    /**
     * heightDp supplies minimumHeight, and serialize() supplies the size data that copyConfig
     * writes back.
     */
    val sizeCalculator: SizeCalculator =
            SizeCalculator(
        renderer,
        params.sizeData
    )

    val minWidth: Int = params.minWidth
    val widgetId: Long = params.widgetId
    val flags: Int = params.flags
    val alignment: Int = params.alignment
    val widthPercent: Int = params.widthPercent
    val horizontalMarginDp: Int = params.horizontalMarginDp

    val isWidthResizable: Boolean = true
    val isHeightResizable: Boolean = true
    override fun isPersistable() = true
    val isRemovable: Boolean = true

    /** The serial number of the profile the provider runs in. */
    val itemId: Int = params.itemId

    /** The app widget id the host allocated for the widget (stored as minWidth). */
    val appWidgetId: Int
        get() = minWidth

    /** The provider's app under the name the widget picker groups by. */
    val componentName: ChangeItem
        get() = changeItem

    /** The provider of the widget: its app, profile and component. */
    val providerKey: ProviderKey
        get() = ProviderKey(changeItem.packageName, changeItem.user, sizeCalculator.provider)

    class ProviderKey(
        @JvmField val packageName: String?,
        @JvmField val user: android.os.UserHandle?,
        @JvmField val provider: android.content.ComponentName?,
    ) {
        // A null provider prints as "null", and the user is shown only by its hash code.
        override fun toString() = "${provider?.flattenToShortString()} (user ${user?.hashCode()})"
    }

    /** The height the user gave the widget, in pixels; 0 until it was resized. */
    val minimumHeight: Int
        get() = (sizeCalculator.heightDp * context.resources.displayMetrics.density).toInt()

    /** The height the widget is shown at, in pixels, once its tile measured it. */
    val minSize: Int?
        get() = height

    /** The smallest height the provider allows, in pixels. */
    val sizeLimits: SizeLimits
        get() = SizeLimits(config?.maxSize ?: 0)

    /**
     * Holds config.maxSize, or 0 while config is still unset.
     */
    class SizeLimits(@JvmField val minimumHeight: Int)

    /**
     * Null until assigned from outside; createPlacement and updateWidgetSize throw
     * IllegalArgumentException while it is null.
     */
    var config: SizeConfig? = null
    /**
     * Pixels; null until setHeight or a direct assignment gives it a value.
     */
    var height: Int? = null
    /**
     * Set once updateWidgetSize finishes a layout pass, so later unforced calls skip the work.
     */
    var sizeUpdated = false

    suspend fun applyHeight(
        manager: WidgetManager
    ) {
        // Pixels are divided by density and truncated, so 300 px at density 2.0 is sent as 150 dp.
        val h = height
        require(h != null)
        manager.updateWidget(
            this,
            widthPercent = widthPercent,
            height = (h / context.resources.displayMetrics.density).toInt()
        )
    }

    /**
     * The height, in pixels, the resize slider starts at: the current height within the range of
     * [info]; the horizontal margin does not change the height range.
     */
    fun placementSize(horizontalMarginPx: Int, info: PlacementInfo): Int {
        // Falls back to the stored resize height when no measured height exists yet.
        val current = height ?: minimumHeight
        // coerceIn throws when max is below min, so maxOf lifts the upper bound; with min 200, max
        // 150 and current 100, the result is 200.
        return current.coerceIn(info.min, maxOf(info.min, info.max))
    }

    override fun onAction(itemHost: ItemHost, item: View?, option: OptionItem?, bundle: Bundle?) {
    }

    fun horizontalMarginPx(): Int {
        // Truncates, so 10 dp at density 2.75 gives 27 px.
        return (horizontalMarginDp * context.resources.displayMetrics.density).toInt()
    }

    fun createPlacement(): Placement {
        val cfg = config
        require(cfg != null)
        // Requires config, just like updateWidgetSize.
        val info = PlacementInfo(cfg.maxSize, cfg.spanY)
        return Placement(info, placementSize(
            horizontalMarginPx(),
            info
        ))
    }

    override fun buildIcon(context: Context): Drawable {
        // Colors are read back by index, so index 0 is backgroundColor and index 1 is
        // primaryColor, each defaulting to 0 when missing.
        val ta = context.obtainStyledAttributes(intArrayOf(R.attr.backgroundColor, R.attr.primaryColor))
        try {
            val widgetIcon = ContextCompat.getDrawable(context, R.drawable.ic_widget_24dp)
            return ChipDrawable(
                    context,
                    widgetIcon,
                    ta.getColor(0, 0),
                    ta.getColor(1, 0)
                )
        } finally {
            // Recycled in finally, so the TypedArray is released even if the drawable lookup
            // throws.
            ta.recycle()
        }
    }

    /**
     * The dialog is captured before the coroutine suspends on the confirmation, and it is closed
     * only if the user confirms removal.
     */
    override fun onDetached(itemHost: ItemHost) {
        // The widget's options, if asked from them: they close with the removed widget.
        val options = itemHost.dialogHost.currentDialog() as? DetailsDialog
        itemHost.launch {
            if (confirmAction(
                    R.string.dialog_remove_widget,
                    context.getString(R.string.dialog_remove_widget))
            ) {
                itemHost.widgetManager.removeWidget(this@WidgetConfig)
                options?.let { itemHost.dialogHost.removeSheet(it, false) }
            }
        }
    }

    fun hasFlag(i: Int): Boolean {
        // True only when every bit of i is set in flags, for example flags 0x41 with i 0x40;
        // hasFlag(0) is always true.
        return flags and i == i
    }

    fun copyConfig(): WidgetConfigData {
        // The argument order must match the WidgetConfigData constructor; name and sortKey come
        // from the base item.
        return WidgetConfigData(
            itemId,
            key.id,
            sizeCalculator.serialize(),
            key.type,
            widgetId,
            minWidth,
            name,
            sortKey,
            widthPercent,
            horizontalMarginDp,
            alignment,
            flags
        )
    }

    fun setHeight(i: Int) {
        height = i
        // A new height makes the previous layout stale, so the next updateWidgetSize runs in full.
        sizeUpdated = false
    }

    fun updateWidgetSize(
        root: View,
        hostView: AppWidgetHostView,
        force: Boolean
    ) {
        if (sizeUpdated && !force) {
            return
        }

        // Returns without setting sizeUpdated, so a later call retries once the root has been
        // measured.
        if (root.width <= 0) {
            CommonUtils.reportError(
                RuntimeException("Root view width is zero. Aborting updating widget size"),
                null
            )
            return
        }

        val rootLp = root.layoutParams as ViewGroup.MarginLayoutParams
        // Adds back the current margins, so the result does not depend on margins set by an
        // earlier pass.
        val width = root.width + rootLp.marginStart + rootLp.marginEnd
        val res = root.context.resources
        val horizontalMargin = res.getDimensionPixelSize(R.dimen.tile_horizontalMargin)
        val horizontalMarginEndCombined = res.getDimensionPixelSize(R.dimen.tile_horizontalMargin_end_combined)
        // Alignment 0 keeps the start flush and may inset the end, 1 uses negative margins to pull
        // the view outward, 2 pads both sides, and any other value throws.
        val margin = when (alignment) {
            0 -> if (res.getBoolean(R.bool.center_custom_widgets)) {
                0 to (horizontalMargin - horizontalMarginEndCombined)
            } else {
                0 to 0
            }
            1 -> -horizontalMargin to -horizontalMarginEndCombined
            2 -> {
                val padding = res.getDimensionPixelSize(R.dimen.popup_item_padding)
                padding to padding
            }
            else -> throw SwitchCaseException(alignment)
        }

        val marginLp = root.layoutParams as ViewGroup.MarginLayoutParams
        marginLp.marginStart = margin.first
        marginLp.marginEnd = margin.second
        root.layoutParams = marginLp

        // The width left after the new margins and the widget padding on both sides.
        val w2 = width -
            margin.first -
            margin.second -
            CommonUtils.getDimensionPixelSize(host.context, R.dimen.widget_padding) * 2
        val cfg = config
        require(cfg != null)
        // The larger of the percentage share and the minimum width capped at w2: w2 1000 at 50%
        // gives 500, and minSize 600 raises it to 600; minSize 1200 is capped at 1000.
        val flex = Math.max(
            (w2 * (widthPercent / 100f)).toInt(),
            min(w2, cfg.minSize)
        )

        val h = height
        require(h != null)
        // Both sizes go to the widget in dp, and the update is posted so it runs later on the main
        // thread.
        val width2 = (flex / context.resources.displayMetrics.density).toInt()
        val height2 = (h / context.resources.displayMetrics.density).toInt()
        Handler(Looper.getMainLooper()).post(WidgetSizeUpdater(hostView, width2, height2))
        // Flag 0x40 aligns the widget to the start instead of centering it.
        val gravity = if (flags and 0x40 == 0x40) {
            Gravity.START
        } else {
            Gravity.CENTER_HORIZONTAL
        }
        // The host view itself is sized in pixels, using the computed width and the stored height.
        hostView.layoutParams = FrameLayout.LayoutParams(flex, h, gravity)

        sizeUpdated = true
    }
}
