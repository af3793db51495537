package app.launcher

import android.graphics.drawable.Drawable
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.PlaybackState
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import dralalio.launcher.R
import kotlinx.coroutines.Job

/**
 * Home list row of the media player: the title and artist of the active media session. It follows
 * the session's metadata and playback through the controller callback and its playback position
 * through [source], and tells [listener] to redraw it.
 */
class MediaPlayerHsi(
    launcher: HomeScreen,
    session: SessionController.Session,
    @JvmField val listener: Listener,
) : OptionItem(launcher, VIEW_TYPE, ID), SortedHsi, Observer<Long> {

    interface Listener {
        /** The row changed; [animate] for a partial redraw. */
        fun onMediaPlayerChanged(csi: MediaPlayerHsi, animate: Boolean) {}

        fun onArtworkLoaded(drawable: Drawable?) {}

        /** The artwork last loaded for a session, kept while the row is rebuilt. */
        fun cachedArtwork(): Drawable? = null

        fun onActiveSessionChanged(session: SessionController.Session?) {}
    }

    /** The playback position of the session. */
    class Progress {
        private val data = MutableLiveData<Long>()

        fun liveData(): LiveData<Long> = data

        fun update(position: Long) {
            data.postValue(position)
        }
    }

    class Source {
        @JvmField val progress = Progress()
    }

    @JvmField val controller: MediaController = session.controller
    @JvmField val token = session.token
    @JvmField var notification: NotificationItem = session.notification
    @JvmField val source = Source()
    /** Artwork set by the user for the app, which the session's artwork does not replace. */
    @JvmField var customArtwork: Drawable? = null
    @JvmField var artwork: Drawable? = listener.cachedArtwork()
    @JvmField var artworkJob: Job? = null
    /** The notification's large icon serves as artwork. */
    @JvmField var useLargeIcon = false

    @JvmField val controllerCallback = object : MediaController.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadata?) {
            listener.onMediaPlayerChanged(this@MediaPlayerHsi, false)
        }

        override fun onPlaybackStateChanged(state: PlaybackState?) {
            if (state != null) source.progress.update(state.position)
            listener.onMediaPlayerChanged(this@MediaPlayerHsi, true)
        }
    }

    init {
        controller.registerCallback(controllerCallback)
        source.progress.liveData().observeForever(this)
    }

    override fun onChanged(value: Long) {
        listener.onMediaPlayerChanged(this, true)
    }

    override fun type(): Int = HsiTypes.MEDIA_PLAYER

    override fun order(): Int = 0

    override fun bindViewHolder(holder: TileViewHolder) {
        val description = controller.metadata?.description
        val text = listOfNotNull(description?.title, description?.subtitle).joinToString(" – ")
        holder.itemView.findViewById<TextView>(R.id.header_text_view)?.text = text
    }

    override fun isSameContent(other: OptionItem?): Boolean = false

    companion object {
        /** A text tile. */
        const val VIEW_TYPE = 14
        const val ID = -30L
    }
}
