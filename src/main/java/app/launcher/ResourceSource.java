/*
 * Base for sources that answer fetch and query requests, with a guard that rejects calls made on
 * the main thread.
 */
package app.launcher;

import android.os.Looper;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class ResourceSource {

    public static final class Options {
        /**
         * These are shared immutable empty lists, so adding to them throws.
         */
        public final List<String> requestedIds = Collections.emptyList();
        public final List<String> excludedIds = Collections.emptyList();
        public final List<String> includedIds = Collections.emptyList();
        public final boolean enabled;

        // The given collections are not used; all lists stay empty.
        public Options(Collection collection, Collection collection2, Collection collection3, boolean z) {
            this.enabled = z;
        }
    }

    public static void ensureBackgroundThread() {
        // A thread without its own Looper gets null here, so it passes the check; only the main
        // thread throws.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Must not be on main thread");
        }
    }

    public abstract FetchResult fetch(FetchResult.Request request);

    public abstract QueryResult query(QueryResult.Request request);
}
