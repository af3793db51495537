/*
 * Registers event listeners with a ServiceHost. Each listener is recorded once, together with a
 * proxy, under the host's list lock.
 */
package app.launcher;

import android.os.BadParcelableException;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.util.Pair;

import java.util.Objects;

public class EventRouter {
   public final ServiceHost delegate;

   public EventRouter(ServiceHost service) {
      this.delegate = service;
   }

   public void addListener(EventRouter.EventListener listener) {
      ServiceHost host = this.delegate;
      Objects.requireNonNull(host);
      ListenerProxy proxy;
      // Holding the list's monitor makes the duplicate check and the add one step, so two threads
      // can't add the same listener twice. A listener that is already equal to a stored one
      // returns without registering again.
      synchronized (host.listeners) {
         for (int i = 0; i < host.listeners.size(); i++) {
            if (listener.equals(host.listeners.get(i).first)) {
               return;
            }
         }
         proxy = new ListenerProxy(listener);
         host.listeners.add(new Pair(listener, proxy));
      }
      // Registration with the service happens outside the lock. If there is no service, or the
      // call throws any of the listed exceptions, the proxy is registered later by a task on the
      // host's executor.
      if (host.service != null) {
         try {
            host.service.registerOnMeasurementEventListener(proxy);
            return;
         } catch (RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException | NetworkOnMainThreadException | NullPointerException | SecurityException | UnsupportedOperationException e) {
            // fall through and register on the host's executor instead
         }
      }
      RegisterListenerTask task = new RegisterListenerTask(host, proxy, 3);
      host.executor.execute(task);
   }

   public interface EventListener extends MeasurementListener {
   }
}
