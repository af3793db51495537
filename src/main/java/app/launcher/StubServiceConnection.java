/*
 * Implements Android's ServiceConnection together with a client interface and holds no state. Each
 * method returns a fixed empty answer (false, 0, null, an empty array or an empty set), does
 * nothing, or throws. Callers can query its features, scopes and flags without effect, but the
 * binding callbacks and the remaining operations throw NullPointerException.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import com.google.android.gms.common.Feature;

// Client stub: connection operations are unsupported and fail when called.
public final class StubServiceConnection implements ServiceConnection,
      com.google.android.gms.common.api.aKMxbK95ERL1aCR.Xrel7L5pSxtqh1I {
   @Override
   public final void G2RoPnR6mjwPxMnS(@RecentlyNonNull ClientBase.ConnectionCallback callback) {
      Thread.currentThread();
      // throw null raises NullPointerException, and the currentThread call before it does not
      // change that outcome.
      throw null;
   }

   /**
    * Accepts the accessor and scopes and ignores both.
    */
   @Override
   public final void Gk5onKUKUNgI0u94EeW(AccountAccessor accessor, Set<Scope> scopes) {
   }

   @Override
   public final boolean UsLixgqmgsB8IPaD2m() {
      return false;
   }

   @RecentlyNonNull
   @Override
   public final Feature[] V5pnh231JziRAH3QzQLji1G0Db7() {
      return new Feature[0];
   }

   @RecentlyNullable
   @Override
   public final String WdryEcD4HU2HKdKYa8M() {
      return null;
   }

   @Override
   public final void WrATj7P2Dc64e2lM4fkqjY3w5() {
      Thread.currentThread();
      throw null;
   }

   @Override
   public final boolean YQ56KqvXSpiiXbbiVpE() {
      Thread.currentThread();
      throw null;
   }

   @RecentlyNonNull
   @Override
   public final String ZyjrVSA9vaKRU9DC1Jr() {
      // requireNonNull on null throws NullPointerException with the message "null reference", so
      // the throw after it is never reached.
      Objects.requireNonNull(null, "null reference");
      throw null;
   }

   @Override
   public final Set<Scope> aKx4YyhsFI() {
      // Collections.emptySet is immutable, so callers cannot add scopes to the returned set.
      return Collections.emptySet();
   }

   @Override
   public final void gKesc7U3Xch9mX2uRRqbMSasuImCG(@RecentlyNonNull ClientBase.SignOutCallback callback) {
   }

   @Override
   public final void onServiceConnected(@RecentlyNonNull ComponentName name, @RecentlyNonNull IBinder binder) {
      // Both connection callbacks throw, so binding this object as a service connection raises
      // NullPointerException as soon as the system reports a connect or a disconnect.
      throw null;
   }

   @Override
   public final void onServiceDisconnected(@RecentlyNonNull ComponentName name) {
      throw null;
   }

   @Override
   public final boolean uxC8ejmzoY() {
      Thread.currentThread();
      throw null;
   }

   @Override
   public final void vbXSw0SEbra70AvT8kK(@RecentlyNonNull String reason) {
      Thread.currentThread();
      throw null;
   }

   @Override
   public final boolean vmEczVguy77NhTpH() {
      return false;
   }

   @Override
   public final int wvWKFEwggUl3ZkRqq() {
      return 0;
   }
}
