/*
 * Keeps one app's notifications sorted and posts a report of each change to the handler. The
 * handler reads the EventBus listener only when the report runs. Reports that find no listener
 * fold into dirty and silent instead.
 */
package app.launcher;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The notifications of one app (one package in one user profile) in the listener's store, best
 * first. Every change is reported to the store's listener on the main looper; while the store has
 * no listener, the bucket keeps a dirty flag that the next listener is given.
 */
public final class Bucket {

    public final ChangeItem key;
    public final List<NotificationItem> items = new ArrayList<>();
    public final Handler handler;
    public final EventBus bus;
    /** Changed while no listener was set. */
    public boolean dirty;
    /** Every change recorded while dirty was only an update of a notification already shown. */
    public boolean silent;

    public Bucket(NotificationItem first, ChangeItem key, Handler handler, EventBus bus) {
        this.key = key;
        this.handler = handler;
        this.bus = bus;
        add(first);
    }

    /** The most important notification, or null when the bucket is empty. */
    public NotificationItem getHead() {
        return items.isEmpty() ? null : items.get(0);
    }

    /** Adds a notification, replacing a posted one with the same key, and reports the change. */
    public void add(NotificationItem item) {
        // indexOf goes by NotificationItem.equals, so an equal item replaces the old one in place
        // instead of adding a duplicate.
        int index = items.indexOf(item);
        boolean update = index >= 0;
        if (update) {
            items.set(index, item);
        } else {
            items.add(item);
        }
        // Sorting after every add keeps the head at index 0.
        Collections.sort(items);
        report(update);
    }

    /** Reports a change made to items from outside, such as a removal. */
    public void invalidate() {
        report(false);
    }

    public void dispatch() {
        report(false);
    }

    private void report(boolean update) {
        // A listener set between the change and the post still hears about it.
        handler.post(() -> {
            EventBus.EventListener listener = bus.listener;
            if (listener != null) {
                listener.onPending(key, update);
            } else {
                // silent stays true only while every missed report was an update. An update then
                // an update gives true, an update then an add gives false, and once it is false it
                // stays false while dirty.
                silent = dirty ? silent && update : update;
                dirty = true;
            }
        });
    }

    @Override
    public String toString() {
        return "Bucket(" + key + ": " + items + ")";
    }
}
