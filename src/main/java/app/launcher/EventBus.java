/*
 * Gathers notifications into one Bucket per ChangeItem key and lets a single EventListener learn
 * of keys that became pending while no listener was set. Banner changes go to a separate listener
 * list, always delivered on the main thread.
 */
package app.launcher;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class EventBus {

    public interface EventListener {
        void onPending(ChangeItem key, boolean silent);
    }

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final HashMap<ChangeItem, Bucket> entries = new HashMap<>();

    public EventListener listener;

    public final void submit(NotificationItem notification) {
        // The first notification for a key creates its Bucket, passing the main handler and this
        // bus; later ones are added to it.
        final Bucket existing = entries.get(notification.key);
        if (existing != null) {
            existing.add(notification);
        } else {
            entries.put(notification.key, new Bucket(notification, notification.key, mainHandler, this));
        }
    }

    public final void flush() {
        for (ChangeItem key : entries.keySet()) {
            Bucket bucket = entries.get(key);
            if (bucket == null) {
                continue;
            }
            if (!bucket.items.isEmpty()) {
                // Items are cleared before dispatch, and buckets that are already empty are
                // skipped.
                bucket.items.clear();
                bucket.dispatch();
            }
        }
    }

    public final List<NotificationItem> getPendingItems() {
        ArrayList<NotificationItem> items = new ArrayList<>();
        for (Bucket entry : entries.values()) {
            // Items are concatenated in map iteration order, so the order across keys is not
            // defined.
            CollectionsKt.addAll(items, entry.items);
        }
        return items;
    }

    /** The notifications held now. */
    public final List<NotificationItem> current() {
        return getPendingItems();
    }

    public final Bucket getBucket(ChangeItem key) {
        return entries.get(key);
    }

    /** Told when a provider's banner action for an event may have changed. */
    public interface BannerListener {
        void onBannerChanged(Event event, ImmersiveActivity provider);
    }

    public final List<BannerListener> bannerListeners = new ArrayList<>();

    /** Tells the banner listeners that provider's action for event changed. */
    public final void notify(Event event, ImmersiveActivity provider) {
        mainHandler.post(() -> {
            // A copy is iterated, so a listener may add or remove listeners during its callback.
            for (BannerListener banner : new ArrayList<>(bannerListeners)) {
                banner.onBannerChanged(event, provider);
            }
        });
    }

    public final void setListener(EventListener listener) {
        this.listener = listener;
        if (listener == null) {
            return;
        }
        for (Bucket entry : entries.values()) {
            // Replays each bucket marked dirty while no listener was set, then resets its flags so
            // the key is reported once.
            if (entry.dirty) {
                listener.onPending(entry.key, entry.silent);
                entry.dirty = false;
                entry.silent = false;
            }
        }
    }
}
