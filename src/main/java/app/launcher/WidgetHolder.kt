/*
 * Binds one playing-media tile. The holder inflates the tile layout with the parent's layout
 * parameters but does not attach it, and looks up the artwork, text and transport button views
 * once, keeping them in fields for the binder to fill. Artwork arrives through bindArt, and the
 * coroutine loading it is kept in artJob so a newer bind can cancel it.
 */
package app.launcher

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import dralalio.launcher.R
import kotlinx.coroutines.Job

/**
 * Holder of the media tile (home_tile_media_player): the artwork, title and subtitle of the
 * playing media and its buttons. The play button shows [playIcon] or [pauseIcon].
 */
class WidgetHolder(binder: TileBinder, parent: ViewGroup) : TileViewHolder(
    binder,
    LayoutInflater.from(parent.context).inflate(R.layout.home_tile_media_player, parent, false),
    true,
) {
    val artView: ImageView = itemView.findViewById(R.id.large_image_view)
    @JvmField val titleView: TextView = itemView.findViewById(R.id.header_text_view)
    @JvmField val subtitleView: TextView = itemView.findViewById(R.id.content_text_view)

    /** The play/pause button, showing the icon of the state the media is in. */
    @JvmField val albumView: ImageView = itemView.findViewById(R.id.action_play)
    @JvmField val skipPreviousView: ImageView = itemView.findViewById(R.id.action_skip_previous)
    @JvmField val skipNextView: ImageView = itemView.findViewById(R.id.action_skip_next)

    /**
     * Both icons are loaded once per holder, and the !! makes construction throw if either
     * drawable cannot be resolved.
     */
    @JvmField val playIcon: Drawable = ContextCompat.getDrawable(itemView.context, R.drawable.ic_pause_24dp)!!
    @JvmField val pauseIcon: Drawable = ContextCompat.getDrawable(itemView.context, R.drawable.ic_play_24dp)!!

    /** The artwork load of the item bound last, cancelled when another one starts. */
    @JvmField
    var artJob: Job? = null

    /** Shows the artwork, fading it in when [animate]. */
    fun bindArt(art: Drawable?, animate: Boolean) {
        artView.setImageDrawable(art)
        if (animate) {
            artView.alpha = 0f
            artView.animate().alpha(1f).setDuration(200L).start()
        } else {
            // Cancelling first stops a fade begun by an earlier bind, which would otherwise keep
            // changing alpha. The alpha is then set to 1 because a cancelled fade stays wherever
            // it stopped.
            artView.animate().cancel()
            artView.alpha = 1f
        }
    }

    override fun toString() = "MVh"
}
