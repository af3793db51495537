/*
 * Forwards each boolean change reported by a StateMonitor to the host's Handler as message code 1,
 * carrying the boxed value.
 */
package app.launcher;

import android.os.Handler;

public final class HandlerNotifier implements StateMonitor.Listener {
   public final ServiceHost host;

   public HandlerNotifier(ServiceHost host) {
      this.host = host;
   }

   @Override
   public final void onValueChanged(boolean value) {
      Handler handler = this.host.handler;
      handler.sendMessage(handler.obtainMessage(1, Boolean.valueOf(value)));
   }
}
