package app.launcher;

import dralalio.launcher.savesystem.Database;

public final class DatabaseGetterFunction extends LambdaBase implements Function2 {
    public static final DatabaseGetterFunction INSTANCE = new DatabaseGetterFunction();

    public DatabaseGetterFunction() {
        super(2);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // The second argument is ignored. The result is always the shared default of the Database
        // component.
        ComponentHost getter = (ComponentHost) obj;
        ViewScope it = (ViewScope) obj2;
        return ((Database) getter.getComponent(ClassRefs.of(Database.class), null, null)).sharedDefault();
    }
}
