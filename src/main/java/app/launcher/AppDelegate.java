/*
 * Abstract base for a delegate that carries an activity's work: content views, view lookup, menu,
 * action bar, title, window features, lifecycle callbacks and night mode. Subclasses supply most
 * behaviour, while a few methods have plain defaults. A static set holds weak references to
 * delegates, and removal from it is synchronized on a shared lock object.
 */
package app.launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import androidx.appcompat.app.ActionBar;
import androidx.collection.ArraySet;

public abstract class AppDelegate {
   /**
    * removeActiveDelegate holds this while it walks and edits activeDelegates.
    */
   public static final Object lock = new Object();
   /**
    * Entries are weak references, so the set does not keep delegates alive; an entry whose
    * delegate was collected reads back as null.
    */
   public static final ArraySet<WeakReference<AppDelegate>> activeDelegates;
   public static int defaultNightMode;

   static {
      activeDelegates = new ArraySet<>(0);
      // -100 is the starting value, the same number getLocalNightMode returns by default.
      defaultNightMode = -100;
   }

   // Removes the given delegate and any delegates that have been garbage collected.
   public static void removeActiveDelegate(AppDelegate delegate) {
      synchronized (lock) {
         Iterator<WeakReference<AppDelegate>> iterator = activeDelegates.iterator();
         // An entry is kept only if it still points to a live delegate other than the given one. A
         // match or a cleared reference is removed through the iterator, which avoids a
         // ConcurrentModificationException. Passing null removes only the cleared entries.
         while (iterator.hasNext()) {
            AppDelegate other = iterator.next().get();
            if (other != delegate && other != null) {
               continue;
            }
            iterator.remove();
         }
      }
   }

   public abstract void addContentView(View view, ViewGroup.LayoutParams params);

   /**
    * By default the context is handed back unchanged.
    */
   public Context attachBaseContext(Context context) {
      return context;
   }

   public abstract boolean applyDayNight();

   public abstract <T extends View> T findViewById(int id);

   public abstract MenuInflater getMenuInflater();

   /**
    * Defaults to -100, matching the initial defaultNightMode.
    */
   public int getLocalNightMode() {
      return -100;
   }

   public abstract ActionBar getSupportActionBar();

   public abstract void invalidateOptionsMenu();

   public abstract void onConfigurationChanged(Configuration config);

   public abstract void onCreate(Bundle savedInstanceState);

   public abstract void onDestroy();

   /**
    * No-op by default.
    */
   public void onLocalNightModeChanged(int mode) {
   }

   public abstract void onPostCreate(Bundle savedInstanceState);

   public abstract void onPostResume();

   public abstract void onResume();

   public abstract void onSaveInstanceState(Bundle outState);

   public abstract void onStart();

   public abstract void onStop();

   public abstract boolean requestWindowFeature(int featureId);

   public abstract void setContentView(View view);

   public abstract void setContentView(View view, ViewGroup.LayoutParams params);

   public abstract void setLocalNightMode(int mode);

   public abstract void setTitle(CharSequence title);
}
