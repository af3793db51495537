/*
 * A two-argument Koin function that returns the feed DAO. It resolves the Database instance from
 * the given scope and calls feedDao on it.
 */
package app.launcher;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import org.koin.core.scope.Scope;
import org.koin.core.parameter.ParametersHolder;
import dralalio.launcher.savesystem.Database;

public final class LoadDatabaseAction extends Lambda implements Function2 {
   public static final LoadDatabaseAction INSTANCE = new LoadDatabaseAction();

   public LoadDatabaseAction() {
      super(2);
   }

   @Override
   public Object invoke(Object host, Object scope) {
      // The first argument is the Koin Scope; the second, the ParametersHolder, is not used.
      Scope $this$single = (Scope) host;
      ParametersHolder it = (ParametersHolder) scope;
      return ((Database)$this$single.get(Reflection.getOrCreateKotlinClass(Database.class), null, null)).feedDao();
   }
}
