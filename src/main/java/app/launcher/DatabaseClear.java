package app.launcher;

import dralalio.launcher.savesystem.Database;

public final class DatabaseClear extends LambdaBase implements TwoArgFunction {
    public static final DatabaseClear INSTANCE = new DatabaseClear();

    public DatabaseClear() {
        super(2);
    }

    @Override
    public Object invoke(Object o, Object o1) {
        ComponentHost $this$single = (ComponentHost) o;
        ViewScope it = (ViewScope) o1;
        // The second argument is only cast, never used; the DAO comes from the host's Database
        // component.
        return ((Database) $this$single.getComponent(ClassReferences.forClass(Database.class), null, null)).dao();
    }
}
