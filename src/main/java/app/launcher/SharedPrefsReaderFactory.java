/*
 * Keeps one reader per app id in a static map, and every access to that map is guarded by the
 * class lock.
 */
package app.launcher;

import android.content.Context;
import android.os.StrictMode;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

public final class SharedPrefsReaderFactory implements FlagReader {

    public static SharedPrefsReaderFactory getInstance(Context context, String appUniqueId) {

        if (ThreadGuard.isMainThread()) {
            throw null;
        }

        // The lookup is done under the class lock so that concurrent callers see the same cached
        // entry for an id.
        synchronized(SharedPrefsReaderFactory.class) {
            SharedPrefsReaderFactory instance = (SharedPrefsReaderFactory) ((SimpleArrayMap) instances).get(appUniqueId);
            if (instance != null) { return instance; }
            // Disk reads are allowed for this thread, and the finally block puts back the earlier
            // policy whatever happens inside the try.
            StrictMode.ThreadPolicy allowedHost = StrictMode.allowThreadDiskReads();
            try {
                throw null;
            } finally {
                StrictMode.setThreadPolicy(allowedHost);
            }
        }
    }

    /**
     * Keyed by the app id passed to getInstance.
     */
    public static final Map<String, SharedPrefsReaderFactory> instances = new ArrayMap<>();

    @Override public final Object getPreference(String key) {
        throw null;
    }

    public static void clearAll() {
        synchronized(SharedPrefsReaderFactory.class) {
            Map<String, SharedPrefsReaderFactory> map = instances;
            // The cached values are walked under the same class lock before the map is emptied, so
            // no lookup can run in between.
            Iterator iterator = ((ArrayMap) map).values().iterator();
            if (iterator.hasNext()) {
                Objects.requireNonNull((SharedPrefsReaderFactory) iterator.next());
                throw null;
            }

            ((SimpleArrayMap) map).clear();
        }
    }
}
