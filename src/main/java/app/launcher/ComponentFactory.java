/*
 * Builds an HsiRequestController from two sources: the HomeFeed comes from the call's parameters,
 * and the other five constructor arguments are resolved from the Koin scope.
 */
package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

/**
 * Factory taking a component host and a view scope and returning a HsiRequestController; the
 * single INSTANCE can be shared because it holds no state.
 */
public final class ComponentFactory extends Lambda implements Function2 {
    public static final ComponentFactory INSTANCE = new ComponentFactory();

    public ComponentFactory() {
        // Arity 2 matches Function2's two-argument invoke.
        super(2);
    }

    @Override
    public Object invoke(Object hostArg, Object scopeArg) {
        Scope host = (Scope) hostArg;
        // Reads parameter index 0 as a HomeFeed, so the caller must supply the feed as the first
        // parameter.
        HomeFeed homeFeed = (HomeFeed) ((ParametersHolder) scopeArg).elementAt(0, Reflection.getOrCreateKotlinClass(HomeFeed.class));
        // Each get passes no qualifier and no parameters, so every dependency must be registered
        // without a qualifier; the argument order follows HsiRequestController's constructor.
        HsiRequestController processor = new HsiRequestController(
                (HomeScreen) host.get(Reflection.getOrCreateKotlinClass(HomeScreen.class), null, null),
                homeFeed,
                (AutomationLauncher) host.get(Reflection.getOrCreateKotlinClass(AutomationLauncher.class), null, null),
                (FeedDao) host.get(Reflection.getOrCreateKotlinClass(FeedDao.class), null, null),
                (AppPreferences) host.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null),
                (PurchaseManager) host.get(Reflection.getOrCreateKotlinClass(PurchaseManager.class), null, null));
        return processor;
    }
}
