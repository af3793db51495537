/*
 * Shows a tile's icon, sizing the image view from the text line count and either setting a ready
 * drawable at once or loading a missing one in a coroutine on the main-thread scope. loadIcon and
 * setIcon share loadJob, so starting a load or setting an icon directly cancels the previous
 * pending load.
 */
package app.launcher

import org.koin.core.component.get
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import dralalio.launcher.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Icon view holder with a header text view.
 */
open class HeaderIconViewHolder(
    tileBinder: TileBinder,
    itemView: View,
    textLines: Int,
    tooltipIsVisible: Boolean
) : TileViewHolder(tileBinder, itemView, tooltipIsVisible), CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Maps twoLines to 2 or 1 text lines.
     */
    constructor(
        tileBinder: TileBinder,
        itemView: View,
        tooltipIsVisible: Boolean = true,
        twoLines: Boolean
    ) : this(
        tileBinder, itemView,
        if (twoLines) 2 else 1,
        tooltipIsVisible
    )

    @JvmField val iconImageView: ImageView =
        itemView.findViewById(R.id.icon_image_view)
    @JvmField val headerTextView: TextView =
        itemView.findViewById(R.id.header_text_view)

    init {
        // textLines indexes IconSize.values(), so it must be less than the number of constants;
        // for example, two lines picks index 2.
        get<IconShapeManager>().applyIconSize(iconImageView, IconSize.values()[textLines])
    }

    fun bindIcon(item: LauncherItem) {
        loadIcon(item.cachedIcon) { item.loadIcon(context) }
    }

    /**
     * Shows the drawable; a pending load is cancelled unless the call comes from that load itself.
     */
    fun setIcon(drawable: Drawable?, fromLoadJob: Boolean) {
        if (!fromLoadJob)
            loadJob?.cancel()
        loadJob = null
        iconImageView.setImageDrawable(drawable)
    }

    /**
     * Background load icon if it is null.
     */
    fun loadIcon(icon: Drawable?, getIcon: suspend () -> Drawable?): Job? {
        if (icon == null) {
            val job = launch {
                val icon = getIcon()
                // A load cancelled while getIcon ran drops its result.
                if (isActive)
                    setIcon(icon, fromLoadJob = true)
            }
            loadJob?.cancel()
            loadJob = job
            return job
        } else setIcon(icon, fromLoadJob = false)
        return null
    }

    /**
     * Initialized after the init block, so nothing may launch during construction.
     */
    val scope = MainScope()
    var loadJob: Job? = null

    override fun toString() = "AiVh(${headerTextView.text})"
}
