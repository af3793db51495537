/*
 * Home list row for the active media session. Drawing and long presses are delegated to a
 * MediaControlsItem built for the same session. Redraws reach the listener along two paths: a
 * controls change asks for a full redraw (animate false), and each playback position posted to
 * Progress asks for a partial one (animate true). Artwork is seeded from the listener's cache, so
 * a rebuilt row shows the last artwork at once. isSameContent always reports a change, so list
 * diffing always rebinds this row.
 */
package app.launcher

import android.graphics.drawable.Drawable
import android.media.session.MediaController
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.Job

/**
 * Home list row of the media player: the active media session, shown and driven by its media
 * controls tile ([controls]), which follows the session's metadata and playback through the
 * controller callback and tells [listener] to redraw the row. A long press on it is the tile's (the
 * home widget sheet).
 */
class MediaPlayerHsi(
    launcher: HomeScreen,
    session: SessionController.Session,
    @JvmField val listener: Listener,
) : OptionItem(launcher, VIEW_TYPE, ID), SortedHsi, Observer<Long> {

    /**
     * Callbacks from the row to its host; every method has an empty default.
     */
    interface Listener {
        /** The row changed; [animate] for a partial redraw. */
        fun onMediaPlayerChanged(csi: MediaPlayerHsi, animate: Boolean) {}

        /**
         * Receives newly loaded artwork, which may be null.
         */
        fun onArtworkLoaded(drawable: Drawable?) {}

        /** The artwork last loaded for a session, kept while the row is rebuilt. */
        fun cachedArtwork(): Drawable? = null

        /**
         * Told which session is now active, or null when none is.
         */
        fun onActiveSessionChanged(session: SessionController.Session?) {}
    }

    /** The playback position of the session. */
    class Progress {
        /**
         * postValue lets positions come from any thread and delivers them on the main thread.
         * Several posts before delivery collapse into the latest one.
         */
        private val data = MutableLiveData<Long>()

        fun liveData(): LiveData<Long> = data

        /**
         * Each call eventually triggers onChanged and a partial redraw.
         */
        fun update(position: Long) {
            data.postValue(position)
        }
    }

    class Source {
        @JvmField val progress = Progress()
    }

    /**
     * Controller, token and notification are copied from the session when the row is built.
     */
    @JvmField val controller: MediaController = session.controller
    @JvmField val token = session.token
    @JvmField var notification: NotificationItem = session.notification
    @JvmField val source = Source()
    /** Artwork set by the user for the app, which the session's artwork does not replace. */
    @JvmField var customArtwork: Drawable? = null
    /**
     * Taken from the listener's cache, so a rebuilt row does not start blank.
     */
    @JvmField var artwork: Drawable? = listener.cachedArtwork()
    /**
     * Holds a running artwork load, if any.
     */
    @JvmField var artworkJob: Job? = null
    /** The notification's large icon serves as artwork. */
    @JvmField var useLargeIcon = false

    /** The media controls tile of the session: it shows the row and drives the transport controls. */
    @JvmField val controls = MediaControlsItem(launcher, session,
        MediaControlsItem.Listener { _, _ -> listener.onMediaPlayerChanged(this, false) })

    /** The tile's callback on the controller, which the tile registered; unregistered with the row. */
    @JvmField val controllerCallback: MediaController.Callback = controls.callback

    /**
     * The row observes its own progress forever, with no lifecycle owner.
     */
    init {
        source.progress.liveData().observeForever(this)
    }

    override fun onChanged(value: Long) {
        // Every progress update asks for a partial redraw (animate true).
        listener.onMediaPlayerChanged(this, true)
    }

    /**
     * Sorting key of the row among home rows.
     */
    override fun type(): Int = HsiTypes.MEDIA_PLAYER

    /**
     * Fixed order 0 within its type.
     */
    override fun order(): Int = 0

    /**
     * The controls tile does all binding.
     */
    override fun bindViewHolder(holder: TileViewHolder) = controls.bindViewHolder(holder)

    /**
     * The long press is the controls tile's, as the class overview notes.
     */
    override fun onItemLongClick(holder: TileViewHolder, view: View): Boolean = controls.onItemLongClick(holder, view)

    /**
     * Always false, so the list treats the row as changed and rebinds it on every update.
     */
    override fun isSameContent(other: OptionItem?): Boolean = false

    companion object {
        /** The media tile (WidgetHolder). */
        const val VIEW_TYPE = 6
        /**
         * Fixed id passed to OptionItem, the same for every session.
         */
        const val ID = -30L
    }
}
