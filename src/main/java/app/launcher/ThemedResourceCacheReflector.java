/*
 * Reflection helper whose static flags and cached Class and Field objects last for the process. A
 * failed lookup is remembered as null and not retried, after which clearing does nothing.
 */
package app.launcher;

import android.util.LongSparseArray;

import java.lang.reflect.Field;

/**
 * Clears the mUnthemedEntries cache of an android.content.res.ThemedResourceCache instance,
 * looked up by reflection. Class and field lookups are done once and remembered.
 */
public class ThemedResourceCacheReflector {

   public static Class<?> themedCacheClass;
   public static boolean classLookupDone;

   public static Field unthemedEntriesField;
   public static boolean fieldLookupDone;

   public static Field themedEntriesField;
   public static boolean themedEntriesLookupDone;

   public static Field resourcesField;
   public static boolean resourcesFieldLookupDone;

   public static void clearUnthemedEntries(Object themedResourceCache) {
      if (!classLookupDone) {
         try {
            themedCacheClass = Class.forName("android.content.res.ThemedResourceCache");
         } catch (ClassNotFoundException e) {
         }
         // The flag is set even when the class is missing, so the lookup is not repeated.
         classLookupDone = true;
      }
      if (themedCacheClass == null) return;

      if (!fieldLookupDone) {
         try {
            unthemedEntriesField = themedCacheClass.getDeclaredField("mUnthemedEntries");
            // setAccessible lets get read the private field.
            unthemedEntriesField.setAccessible(true);
         } catch (NoSuchFieldException e) {
         }
         fieldLookupDone = true;
      }
      if (unthemedEntriesField == null) return;

      LongSparseArray unthemedEntries = null;
      try {
         // An IllegalAccessException or a null field value leaves nothing to clear.
         unthemedEntries = (LongSparseArray) unthemedEntriesField.get(themedResourceCache);
      } catch (IllegalAccessException e) {
      }
      if (unthemedEntries != null) {
         unthemedEntries.clear();
      }
   }

}
