package app.launcher;

import dralalio.launcher.savesystem.Database;

/**
 * Factory that resolves Database from the host and returns its swipeDismissAttrs result; the scope
 * argument is ignored.
 */
public final class LoadDatabaseAction extends LambdaBase implements BiCallback {
   public static final LoadDatabaseAction INSTANCE = new LoadDatabaseAction();

   public LoadDatabaseAction() {
      super(2);
   }

   @Override
   public Object invoke(Object host, Object scope) {
      ComponentHost $this$single = (ComponentHost) host;
      ViewScope it = (ViewScope) scope;
      return ((Database)$this$single.getComponent(KClassUtils.kotlinClass(Database.class), null, null)).swipeDismissAttrs();
   }
}
