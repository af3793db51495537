/*
 * Keeps one value of type T plus a set of listeners, both guarded by one lock object. Subclasses
 * supply startTracking, stopTracking and readCurrentState. setState stores a value only when it
 * differs, then posts a listener snapshot to the task executor. removeListener calls stopTracking
 * once the set becomes empty.
 */
package app.launcher;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import androidx.work.Logger;
import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public abstract class ConstraintTracker<T> {
   public final Context appContext;
   public T state;
   public final Set<ConstraintListener<T>> listeners;
   public final Object lock;
   public final TaskExecutor taskExecutor;
   public static final String TAG = Logger.tagWithPrefix("ConstraintTracker");

   public abstract void startTracking();

   public abstract T readCurrentState();

   public void removeListener( final ConstraintListener<T>  listener) {
      synchronized(this.lock) {
         // stopTracking runs only if this call removed the listener and left the set empty;
         // removing an unknown listener changes nothing.
         if (listeners.remove(listener) && this.listeners.isEmpty()) {
            this.stopTracking();
         }
      }
   }

   public abstract void stopTracking();

   public void setState(final T newState) {
      synchronized(this.lock) {
         T state = this.state;
         // Null-safe change test: an identical or equal value, including null replacing null, is
         // ignored and nobody is notified.
         if (state != newState && (state == null || !state.equals(newState))) {
            this.state = newState;
            // Listeners are notified from a copy taken while holding the lock.
            final List<ConstraintListener<T>> snapshot = new ArrayList<>(listeners);
            ((DefaultTaskExecutor) taskExecutor).executor.execute ( new Runnable() {
               @Override
               public void run() {
                  for (ConstraintListener<T> listener : snapshot) {
                     // Reads the field when the task runs rather than newState, so listeners see
                     // whatever state is current at that moment.
                     listener.onConstraintChanged(ConstraintTracker.this.state);
                  }
               }
            });
         }
      }
   }

   public ConstraintTracker(Context context, TaskExecutor taskExecutor) {
      super();
      lock = new Object();

      this.appContext = context.getApplicationContext();
      this.taskExecutor = taskExecutor;
      listeners = new LinkedHashSet<ConstraintListener<T>>();
   }

}
