/*
 * Keeps two inputs: the platform's active media controllers and the media-style notifications by
 * package. From them it derives the one session the tile shows. attachSession registers for
 * session changes and passes the current list to updateSessions, while setPending passes
 * notifications in. Both paths end in update, which recomputes the choice and calls
 * pendingCallback only when the choice differs. detachSession empties both inputs, so the choice
 * falls back to null. handler is where the platform delivers its session change callbacks.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Handler;

import dralalio.launcher.notification.NotificationListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Tracks the media sessions of the device for the notification listener and picks the one the
 * media tile shows: the session whose app has a media notification posted, preferring one that is
 * playing. The listener is told each time that session changes; while no listener is set, the
 * change is kept as pending and replayed when one attaches.
 */
public final class SessionController {

    /** Receives the session the media tile should show, or null when there is none. */
    public interface Listener {
        /**
         * Called from update with the new choice each time it changes, including null when no
         * session qualifies.
         */
        void setStartPosition(Session activeSession);
    }

    /** One media session with the notification its app posted for it. */
    public static final class Session {
        public final MediaController controller;
        public final MediaSession.Token token;
        public final NotificationItem item;
        /** Position of the session in the platform's list of active sessions, 0 for the top. */
        public final int slotId;

        public Session(MediaController controller, NotificationItem item, int slotId) {
            this.controller = controller;
            // The token is read once here, so two Session objects built for one controller compare
            // as equal tokens in update.
            this.token = controller.getSessionToken();
            this.item = item;
            this.slotId = slotId;
        }

        public NotificationItem getNotification() {
            return item;
        }

        /**
         * The state is read live from the controller, so the same session can rank differently on
         * the next update.
         */
        public boolean isPlaying() {
            PlaybackState state = controller.getPlaybackState();
            return state != null && state.getState() == PlaybackState.STATE_PLAYING;
        }

        @Override
        public String toString() {
            return "Session(" + controller.getPackageName() + ")";
        }
    }

    public final NotificationListener service;
    public final Handler handler;
    /**
     * The only listener update calls; while it is null, changes are just flagged in hasPending.
     */
    public Listener pendingCallback;
    /** Set when the active session changed while no callback was attached. */
    public boolean hasPending;
    /** The session the tile shows, or null. */
    public Session controller;
    public boolean attached;

    /**
     * Replaced, never mutated, by updateSessions and detachSession; its order gives each Session
     * its slotId.
     */
    public List<MediaController> sessions = new ArrayList<>();
    /** Media notifications by package name, as posted to the listener service. */
    public final Map<String, NotificationItem> mediaNotifications = new LinkedHashMap<>();

    public SessionController(NotificationListener service, Handler handler) {
        this.service = service;
        this.handler = handler;
    }

    public Session getActiveSession() {
        return controller;
    }

    /** Starts listening to the platform's active sessions; needs notification access. */
    public void attachSession() {
        MediaSessionManager manager = (MediaSessionManager) service.getSystemService(Context.MEDIA_SESSION_SERVICE);
        ComponentName component = new ComponentName(service, NotificationListener.class);
        // Set before the manager check, so it stays true even when there is nothing to listen to.
        attached = true;
        if (manager == null) {
            return;
        }
        try {
            // Registering before the first read means a change arriving between the two calls is
            // not missed.
            manager.addOnActiveSessionsChangedListener(service, component, handler);
            updateSessions(manager.getActiveSessions(component));
        } catch (SecurityException e) {
            // Access was revoked between connecting and this call: no sessions can be read.
            updateSessions(new ArrayList<>());
        }
    }

    public void detachSession() {
        attached = false;
        MediaSessionManager manager = (MediaSessionManager) service.getSystemService(Context.MEDIA_SESSION_SERVICE);
        if (manager != null) {
            manager.removeOnActiveSessionsChangedListener(service);
        }
        // With both inputs emptied, update moves controller to null and tells the callback if a
        // session was being shown.
        sessions = new ArrayList<>();
        mediaNotifications.clear();
        update();
    }

    public void updateSessions(List<MediaController> list) {
        // Copied, so later changes to the caller's list don't alter the ranking.
        sessions = new ArrayList<>(list);
        update();
    }

    /**
     * A media-style notification was posted (pending true) or removed (false); only those can
     * make a session the active one.
     */
    public void setPending(NotificationItem item, boolean pending) {
        if (!item.isMediaStyle()) {
            return;
        }
        String packageName = item.getPackageName();
        if (pending) {
            mediaNotifications.put(packageName, item);
        } else if (mediaNotifications.get(packageName) == item || item.equals(mediaNotifications.get(packageName))) {
            mediaNotifications.remove(packageName);
        }
        update();
    }

    void update() {
        Session best = null;
        int slot = 0;
        // Sessions keep platform order. The first one with a notification becomes best, and it is
        // replaced at most once, by the first playing one after it. Example: A paused, B playing,
        // C playing, all with notifications: best is A, then B, and C is skipped because B already
        // plays.
        for (MediaController session : sessions) {
            NotificationItem item = mediaNotifications.get(session.getPackageName());
            if (item != null) {
                Session candidate = new Session(session, item, slot);
                if (best == null || (!best.isPlaying() && candidate.isPlaying())) {
                    best = candidate;
                }
            }
            // slot counts every controller, including those without a notification, so slotId is
            // the index in the platform list.
            slot++;
        }
        Session current = controller;
        // The choice counts as unchanged when both are null, or when the tokens are equal and the
        // notification is the very same object; a reposted notification counts as a change.
        boolean same = current == null ? best == null
                : best != null && Objects.equals(current.token, best.token) && current.item == best.item;
        if (same) {
            return;
        }
        // controller moves even without a callback, so getActiveSession reflects the latest
        // choice.
        controller = best;
        Listener callback = pendingCallback;
        if (callback != null) {
            callback.setStartPosition(best);
        } else {
            hasPending = true;
        }
    }
}
