package app.launcher;

import dralalio.launcher.savesystem.Database;

public final class DatabaseVersionFunction extends FunctionBase implements Function2 {
   public static final DatabaseVersionFunction INSTANCE = new DatabaseVersionFunction();

   public DatabaseVersionFunction() {
      super(2);
   }

   @Override
   public Object invoke(Object holder, Object request) {
      DatabaseHolder $this$optional = (DatabaseHolder)holder;
      DatabaseRequest it = (DatabaseRequest)request;
      // Ignores the request argument and returns the version of whatever Database the holder
      // resolves for that type key.
      return ((Database)$this$optional.resolve(TypeKeys.keyOf(Database.class), null, null)).getVersion();
   }
}
