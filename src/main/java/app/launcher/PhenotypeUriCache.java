/*
 * Builds one phenotype content URI for a fixed package key and caches it in a map, so later calls
 * return the same instance.
 */
package app.launcher;

import android.net.Uri;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

public final class PhenotypeUriCache {

  public static final ArrayMap<String, Uri> uriCache = new ArrayMap<>();

  // Always resolves the phenotype URI of the measurement package; the argument is not used.
  public static Uri getUri(String str) {
    Uri uri;
    // Locking on the class makes the check-then-put atomic, so concurrent first calls build the
    // URI only once, since ArrayMap is not synchronized.
    synchronized (PhenotypeUriCache.class) {
      SimpleArrayMap uriMap = uriCache;
      uri = (Uri) uriMap.getOrDefault("com.google.android.gms.measurement", null);
      if (uri == null) {
        // The package name is percent-encoded before it is appended to the provider path.
        String encode = String.valueOf(Uri.encode("com.google.android.gms.measurement"));
        uri = Uri.parse(encode.length() != 0 ? "content://com.google.android.gms.phenotype/".concat(encode)
                : new String("content://com.google.android.gms.phenotype/"));
        uriMap.put("com.google.android.gms.measurement", uri);
      }
    }
    return uri;
  }
}
