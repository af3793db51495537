package app.launcher;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import org.koin.core.scope.Scope;
import org.koin.core.parameter.ParametersHolder;
import dralalio.launcher.savesystem.Database;

public final class DatabaseVersionFunction extends Lambda implements Function2 {
   public static final DatabaseVersionFunction INSTANCE = new DatabaseVersionFunction();

   public DatabaseVersionFunction() {
      super(2);
   }

   @Override
   public Object invoke(Object holder, Object request) {
      Scope $this$optional = (Scope)holder;
      ParametersHolder it = (ParametersHolder)request;
      // Ignores the request argument and returns the action sink of whatever Database the holder
      // resolves for that type key.
      return ((Database)$this$optional.get(Reflection.getOrCreateKotlinClass(Database.class), null, null)).actionSink();
   }
}
