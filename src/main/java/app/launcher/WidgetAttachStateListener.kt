/*
 * Keeps a tile holder's attached flag in step with its view's window attachment, and binds the
 * widget each time the view attaches.
 */
package app.launcher

import android.view.View

/**
 * Shows the widget of a tile holder only while the tile is attached to the window: it binds the
 * widget when the tile is attached and marks it detached when it leaves. It registers itself on
 * the holder's view when made.
 */
class WidgetAttachStateListener(private val holder: WidgetTileHolder) : View.OnAttachStateChangeListener {

    init {
        holder.itemView.addOnAttachStateChangeListener(this)
        // A view that is already attached gets no attach callback, so the attach step runs at
        // once.
        if (holder.itemView.isAttachedToWindow) onViewAttachedToWindow(holder.itemView)
    }

    override fun onViewAttachedToWindow(view: View) {
        holder.attached = true
        holder.widgetItem?.let { holder.bindWidget(it) }
    }

    override fun onViewDetachedFromWindow(view: View) {
        holder.attached = false
    }
}
