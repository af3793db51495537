/*
 * A dependency provider that builds an AppServices object from seven other providers. Each call to
 * get() asks every provider again, in constructor order, and returns a new AppServices.
 */
package app.launcher;

import android.content.Context;

import java.util.concurrent.Executor;
import javax.inject.Provider;
import com.google.android.datatransport.runtime.time.Clock;

public final class InstanceProvider implements Provider {
   /**
    * Each field is a provider, not a value, so its dependency is fetched when get() runs and not
    * when this object is built.
    */
   public final Provider<Context> contextProvider;
   public final Provider<LogSource> sourceProvider;
   public final Provider<Store> storeProvider;
   public final Provider<Preferences> prefsProvider;
   public final Provider<Executor> executorProvider;
   public final Provider<Clock> clockProvider;
   public final Provider<TimeSource> loggerProvider;

   public InstanceProvider(
      Provider<Context> contextProvider,
      Provider<LogSource> sourceProvider,
      Provider<Store> storeProvider,
      Provider<Preferences> prefsProvider,
      Provider<Executor> executorProvider,
      Provider<Clock> clockProvider,
      Provider<TimeSource> loggerProvider
   ) {
      this.contextProvider = contextProvider;
      this.sourceProvider = sourceProvider;
      this.storeProvider = storeProvider;
      this.prefsProvider = prefsProvider;
      this.executorProvider = executorProvider;
      this.clockProvider = clockProvider;
      this.loggerProvider = loggerProvider;
   }

   /**
    * No instance is cached here. Two calls return two different AppServices objects, although the
    * providers may hand both of them the same dependencies.
    */
   @Override
   public Object get() {
      // The argument order must match the AppServices constructor. Context, LogSource, Store,
      // Preferences, Executor, Clock and TimeSource are requested in that order.
      return new AppServices(
         this.contextProvider.get(),
         this.sourceProvider.get(),
         this.storeProvider.get(),
         this.prefsProvider.get(),
         this.executorProvider.get(),
         this.clockProvider.get(),
         this.loggerProvider.get()
      );
   }
}
