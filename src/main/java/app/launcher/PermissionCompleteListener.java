/*
 * Completion callback for a Sesame permission request. On a grant, it can switch on home search,
 * then refreshes and updates the integration, syncs an optional checkbox to the ready state, and
 * emits that state on connectionEvents. A denial does nothing at all.
 */
package app.launcher;

import android.content.Context;

import java.lang.ref.WeakReference;

import de.Maxr1998.modernpreferences.preferences.TwoStatePreference;
import ninja.sesame.lib.bridge.v1.IntegrationOnComplete;

public final class PermissionCompleteListener implements IntegrationOnComplete {
   public final boolean enableHomeSearch;
   public final SesameIntegration host;
   public final WeakReference preference;

   public PermissionCompleteListener(boolean enableHomeSearch, SesameIntegration host, WeakReference preference) {
      this.enableHomeSearch = enableHomeSearch;
      this.host = host;
      this.preference = preference;
   }

   @Override
   public final void onComplete(boolean granted) {
      boolean enable = this.enableHomeSearch;
      SesameIntegration integration = this.host;
      WeakReference reference = this.preference;
      if (granted) {
         // Both preference flags are written only when home search was requested along with this
         // grant.
         if (enable) {
            Context context = integration.host.context;
            PreferenceWriter.putBoolean(context, "dralalio.launcher.key.HOME_SEARCH", true);
            PreferenceWriter.putBoolean(integration.host.context, "dralalio.launcher.key.SESAME_PERMISSION_SEEN", true);
         }

         // isSesameReady is read only after refresh and updateIntegration have both run.
         integration.refresh();
         integration.updateIntegration();
         // The checkbox is held weakly and may be missing or already collected; either way that
         // step is skipped, but the event is still emitted.
         if (reference != null) {
            TwoStatePreference checkbox = (TwoStatePreference)reference.get();
            if (checkbox != null) {
               checkbox.setChecked(integration.isSesameReady());
               checkbox.requestRebind();
            }
         }

         integration.connectionEvents.tryEmit(integration.isSesameReady());
      }

   }
}
