/*
 * Pairs a context with a name; the static string-keyed map is created empty when the class loads,
 * and nothing shown here adds to it.
 */
package app.launcher;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ComponentCache {
   public static final Map<String, ComponentCache> cache;
   public final Context context;
   public final String name;

   static {
      HashMap map = new HashMap();
      cache = map;
   }

   public ComponentCache(Context context, String name) {
      this.context = context;
      this.name = name;
   }
}
