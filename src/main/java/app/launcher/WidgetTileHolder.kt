/*
 * Holds one widget tile and places the widget's host view inside the tile's FrameLayout.
 * bindWidget either reuses a host view the host already keeps for the widget id, or looks up the
 * provider, passes any pending steps marked in the item's low six flag bits to the widget manager,
 * sets size limits and creates a view. setWidgetItem rebinds only when the id or serial changes
 * and the holder is attached. The attached field gates binding and every size update, including
 * the one run on each layout change.
 */
package app.launcher

import android.appwidget.AppWidgetProviderInfo
import android.os.Bundle
import android.os.DeadObjectException
import android.os.TransactionTooLargeException
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import dralalio.launcher.R
import dralalio.launcher.widget.WidgetManager
import org.koin.core.component.get

open class WidgetTileHolder(binder: TileBinder, view: View) : TileViewHolder(binder, view, true) {

    override fun isPlaceholderTile() = true

    /**
     * Fetched from Koin when the holder is built, so a WidgetManager must be registered before any
     * holder is created.
     */
    val widgetManager: WidgetManager = get()

    /**
     * The host view now inside itemView; bindWidget replaces it on every call, with null when no
     * view could be made.
     */
    var widgetView: WidgetHostView? = null
    var widgetItem: WidgetTile? = null
        private set
    /**
     * Nothing in this class sets it; while false, setWidgetItem only stores the item and layout
     * changes resize nothing.
     */
    var attached = false

    init {
        view.post { view.requestLayout() }
        // A widget bound before its tile was laid out (no width yet, as a widget restored at the
        // start) is sized at the tile's next layout.
        view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val shown = widgetView
            if (attached && shown != null) widgetItem?.updateWidgetSize(itemView, shown, false)
        }
        // Registers itself on the holder when constructed
        WidgetAttachStateListener(this)
    }

    fun bindWidget(item: WidgetTile) {
        // The cast assumes the tile view is a FrameLayout; any other view type throws
        // ClassCastException here.
        val view = itemView as FrameLayout

        // Detach the previous widget view
        widgetView?.let {
            view.removeView(it)
        }

        val widgetManager = widgetManager
        val host = widgetManager.appWidgetHost
        // With no host, view1 is null and the holder ends with no widget view.
        val view1: WidgetHostView? = if (host == null) null else run launch@{
            // Reuse the host view that already exists for this widget id
            // if it still belongs to the same item
            val view2: WidgetHostView? = host.getView(item.appWidgetId)

            if (view2 != null) {
                val itemInfo = view2.widgetItemInfo
                // A view without item info is claimed too; a view tied to another item, or to an
                // older serial of it, falls through and is set up again below.
                if (itemInfo == null || (itemInfo == item && itemInfo.serial == item.serial)) {
                    view2.widgetViewHolder = this@WidgetTileHolder
                    // A reused view skips the provider lookup, flag handling and size setup that
                    // follow.
                    return@launch view2
                }
            }

            // In safe mode no new view is made, though a view the host already held was reused
            // above.
            if (widgetManager.context.packageManager.isSafeMode) {
                return@launch null
            }

            // Look up the provider info of the widget
            val appWidgetInfo: AppWidgetProviderInfo?
            if (item.hasFlag(2)) {
                // With bit 2 set no provider is looked up, and since 2 lies within 0x3f the check
                // below returns null, so such an item gets no view.
                appWidgetInfo = null
            } else if (item.hasFlag(1)) {
                val key = item.providerKey
                // Among that package and user's providers, the first whose component equals the
                // stored one is taken.
                appWidgetInfo = widgetManager.getProviders(PackageUserKey(key.packageName, key.user), false)
                    .firstOrNull { it.provider == key.provider }
            } else {
                appWidgetInfo = widgetManager.appWidgetManager.getAppWidgetInfo(item.appWidgetId)
            }

            // Pending steps run only when some bit of 0x3f is set and bit 2 is not; flags 0x05
            // enter, flags 0x06 do not.
            if (!item.hasFlag(2) && (item.flags and 0x3f) != 0) {
                if (appWidgetInfo == null) {
                    // The widget provider is gone, remove the widget
                    AppLogger.info("Removing restored widget: id=" + item.appWidgetId + " belongs to component " +
                            item.providerKey + ", as the provider is null")
                    widgetManager.removeWidget(item)
                    return@launch null
                }

                if (item.hasFlag(1)) {
                    if (!item.hasFlag(16)) {
                        val widgetId = widgetManager.appWidgetHost?.allocateAppWidgetId()
                        if (widgetId != null) {
                            // Bit 16 is added so a later bind skips this branch and does not
                            // allocate a second id.
                            var flags = 0x10 or item.flags
                            val key = item.providerKey
                            val success = widgetManager.appWidgetManager.bindAppWidgetIdIfAllowed(
                                widgetId, key.user, key.provider, Bundle())

                            val directConfig = item.hasFlag(32)
                            flags = flags and 0x20.inv()
                            if (success) {
                                // Example: item.flags 0x01 gives 0x11; a successful bind clears
                                // the low six bits to 0, then 4 is set if the provider has a
                                // configure activity and bit 32 was not set; a failed bind keeps
                                // 0x11.
                                flags = flags and 0x3f.inv()
                                if (appWidgetInfo.configure != null && !directConfig) {
                                    flags = flags or 4
                                }
                            }

                            widgetManager.configureWidget(item, flags = flags, appWidgetId = widgetId)
                        }
                    }
                } else if (item.hasFlag(4)) {
                    // Bit 4 is cleared, with the rest of the low six bits, only when the provider
                    // has no configure activity.
                    if (appWidgetInfo.configure == null) {
                        widgetManager.configureWidget(item, flags = item.flags and 0x3f.inv())
                    }
                }
            }

            // The widget is only shown once no restore bit is left
            if ((item.flags and 0x3f) != 0) {
                return@launch null
            }
            // All low bits are clear here, so null info can only come from the lookup by widget
            // id; removal is posted to run after binding rather than during it.
            if (appWidgetInfo == null) {
                itemView.post { widgetManager.removeWidget(item) }
                return@launch null
            }

            val res = item.context.resources
            val defaultWidth = res.getDimensionPixelSize(R.dimen.widget_min_resize_width)
            val defaultHeight = res.getDimensionPixelSize(R.dimen.widget_min_resize_height)

            // Raised to the default when smaller, so a provider minimum of 40px against a 100px
            // default gives 100px.
            val minWidth = appWidgetInfo.minResizeWidth.let { if (it < defaultWidth) defaultWidth else it }

            // Bit 128 selects the popup maximum instead of the home one.
            val maxHeightResId = if (item.hasFlag(128))
                R.dimen.widget_max_resize_height_popup else R.dimen.widget_max_resize_height_home
            val maxHeight = CommonUtils.getDimensionPixelSize(item.context, maxHeightResId)
            // Clamped into the default and maximum; coerceIn throws if the default exceeds the
            // maximum.
            val minHeight = appWidgetInfo.minResizeHeight.coerceIn(defaultHeight, maxHeight)

            item.config = WidgetConfig.SizeConfig(minWidth, minHeight, maxHeight, appWidgetInfo.minHeight)
            item.height = Math.max(minHeight, item.minimumHeight)

            item.sizeUpdated = false

            val context = widgetManager.context
            val id = item.appWidgetId
            val widgetView = host.getView(id)
            (widgetView ?: run {
                // When the host is not listening, a placeholder view is made and stored in
                // hostViews directly instead of calling createView.
                if (!host.isListening) {
                    PlaceholderWidgetHostView(context).apply {
                        setAppWidget(id, appWidgetInfo)
                        host.hostViews.put(id, this)
                    }
                } else {
                    try {
                        host.createView(context, id, appWidgetInfo) as WidgetHostView
                    } catch (e: Exception) {
                        val cause = e.cause
                        // Only these two binder failures keep a view: an existing or new plain
                        // WidgetHostView is reset; any other error is reported and leaves no view.
                        if (cause is TransactionTooLargeException || cause is DeadObjectException) {
                            (host.hostViews.get(id) ?: WidgetHostView(context).also { host.hostViews.put(id, it) }
                                    ).apply {
                                        setAppWidget(id, appWidgetInfo)
                                        reset()
                                    }
                        } else {
                            reportError(e, null)
                            return@launch null
                        }
                    }
                }
            }).apply {
                visibility = View.VISIBLE
                isFocusable = true
                widgetItemInfo = item

                widgetViewHolder = this@WidgetTileHolder

                setPadding(0, 0, 0, 0)
            }
        }

        if (view1 != null) {
            // Sizing runs before the view is added, with true as the last argument, unlike the
            // layout listener's false.
            if (attached) {
                item.updateWidgetSize(view, view1, true)
            }

            // A reused host view may still sit in another tile, so it is detached first; addView
            // throws if the child already has a parent.
            val parent = view1.parent as? ViewGroup
            parent?.removeView(view1)
            try {
                view.addView(view1)
            } catch (e: RuntimeException) {
                reportError(e, null)
            }
        }
        // Set even when null, so a failed bind leaves the tile empty after the old view was
        // removed at the top.
        widgetView = view1
    }

    fun setWidgetItem(newItem: WidgetTile) {
        // Rebinding happens only when there is no item yet or the id or serial differs; an equal
        // id and serial keeps the current view.
        widgetItem.let { oldItem ->
            if (oldItem == null || oldItem.appWidgetId != newItem.appWidgetId || oldItem.serial != newItem.serial) {
                widgetItem = newItem
                if (attached) {
                    // When not attached the new item is only stored and no view changes.
                    bindWidget(newItem)
                }
            }
        }
        // Sizing runs on every call while attached, even when no rebind happened.
        if (attached) widgetView?.let { newItem.updateWidgetSize(itemView, it, false) }
    }

    override fun toString() = "WVh(wi=$widgetItem)"

}
