package app.launcher;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.StrictMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** A flag reader that reads key/value pairs from a content provider and caches them. */
public final class ContentReaderFactory implements FlagReader {

  /**
   * One cached reader per content URI; reads and writes happen only under the class lock.
   */
  public static final Map<Uri, ContentReaderFactory> instances = new SimpleMap<>();

  public static final String[] COLUMNS = {"key", "value"};

  public final ContentResolver resolver;
  public final Uri uri;
  public final ContentObserver observer = new CacheObserver(this);

  public final Object lock = new Object();
  public volatile Map<String, String> values;

  public final List<ValuesListener> listeners = new ArrayList<>();

  public ContentReaderFactory(ContentResolver resolver, Uri uri) {
    this.resolver = Objects.requireNonNull(resolver);
    this.uri = Objects.requireNonNull(uri);
    // If registration throws SecurityException, the constructor fails and getInstance caches
    // nothing for this URI.
    resolver.registerContentObserver(uri, false, observer);
  }

  /**
   * Returns the cached instance for the given content URI, creating and caching it if needed,
   * or null if the URI can't be observed.
   */
  public static ContentReaderFactory getInstance(
      ContentResolver resolver, Uri contentUri) {
    // The class lock makes concurrent callers for the same URI share one instance and one observer
    // registration.
    synchronized (ContentReaderFactory.class) {
      ContentReaderFactory instance = instances.get(contentUri);
      if (instance == null) {
        try {
          instance = new ContentReaderFactory(resolver, contentUri);
          instances.put(contentUri, instance);
        } catch (SecurityException e) {
          // The observer could not be registered; nothing is cached.
        }
      }
      return instance;
    }
  }

  /** Removes all instances in the cache. */
  public static void clearInstances() {
    synchronized (ContentReaderFactory.class) {
      for (ContentReaderFactory instance : instances.values()) {
        // Observers are unregistered before the map is emptied, so none stay registered without a
        // cached owner.
        instance.resolver.unregisterContentObserver(instance.observer);
      }
      instances.clear();
    }
  }

  @Override
  public final Object getValue(String key) {
    String value = getValues().get(key);
    return value;
  }

  /** Returns the provider's values, loading and caching them on first use; empty if they can't be read. */
  public final Map<String, String> getValues() {
    // Double-checked locking: the volatile field lets later calls skip the lock once values are
    // loaded.
    Map<String, String> values = this.values;
    if (values == null) {
      synchronized (lock) {
        values = this.values;
        if (values == null) {
          // Reading the provider may touch the disk.
          StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
          try {
            ContentQueryWrapper contentQueryWrapper = new ContentQueryWrapper(this, 7);
            values = (Map<String, String>) ProviderCalls.call(contentQueryWrapper);
          } catch (SecurityException | SQLiteException e) {
            // The provider can't be read; values stay null.
          } catch (IllegalStateException e) {
            // The provider can't be read; values stay null.
          } finally {
            // The old policy is restored even when the query throws.
            StrictMode.setThreadPolicy(oldPolicy);
          }
          // A failed read stores null, so the next call queries the provider again.
          this.values = values;
        }
      }
    }
    // The empty map returned on failure is not cached.
    return values != null ? values : Collections.emptyMap();
  }
}
