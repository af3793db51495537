package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;

import dralalio.launcher.savesystem.Database;

/**
 * Builds a LockScreenManager from seven host components. The lookups must stay in the order of the
 * constructor's parameters. The second argument is ignored.
 */
public final class ServiceFactory2 extends LambdaBase implements Function2 {
    public static final ServiceFactory2 INSTANCE = new ServiceFactory2();

    public ServiceFactory2() {
        // Arity 2 matches invoke, which takes two arguments.
        super(2);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        ComponentHost componentHost = (ComponentHost) obj;
        return new LockScreenManager((CoroutineScope) componentHost.getComponent(Providers.provideSharedValue(ItemContext.class), null, null), (Context) componentHost.getComponent(Providers.provideSharedValue(Context.class), null, null), (SharedPreferences) componentHost.getComponent(Providers.provideSharedValue(SharedPreferences.class), null, null), (Database) componentHost.getComponent(Providers.provideSharedValue(Database.class), null, null), (PurchaseManager) componentHost.getComponent(Providers.provideSharedValue(PurchaseManager.class), null, null), (ItemRepository) componentHost.getComponent(Providers.provideSharedValue(ItemRepository.class), null, null), (SettingsStore) componentHost.getComponent(Providers.provideSharedValue(SettingsStore.class), null, null));
    }
}
