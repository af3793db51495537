/*
 * Hands out ids from one shared AtomicLong counting down from -1000, so each call gets a distinct
 * value even when threads call concurrently; now is the only method that reads the clock.
 */
package app.launcher;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Default values of list rows: ids made up for rows that have no stored id (negative, so they
 * never meet an id of a stored item), and the current time.
 */
public final class ItemDefaults {
    private static final AtomicLong counter = new AtomicLong(-1000L);

    private ItemDefaults() {
    }

    /** A new id, different from every id handed out before. */
    public static long nextId() {
        // getAndDecrement returns the value before lowering it, so successive calls give -1000,
        // -1001, -1002 and so on.
        return counter.getAndDecrement();
    }

    public static long defaultTime() {
        return nextId();
    }

    public static long get() {
        return nextId();
    }

    /** Id of a page session, e.g. one opening of the all-apps page. */
    public static long newSessionId() {
        return nextId();
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
