package app.launcher;

/**
 * Factory taking a component host and a view scope and returning a DefaultIntentProcessor; the
 * single INSTANCE can be shared because it holds no state.
 */
public final class ComponentFactory extends Lambda implements Function2 {
    public static final ComponentFactory INSTANCE = new ComponentFactory();

    public ComponentFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object hostArg, Object scopeArg) {
        ComponentHost host = (ComponentHost) hostArg;
        // The HomeFeed comes from the view scope, while every other dependency is looked up on the
        // host.
        HomeFeed homeFeed = (HomeFeed) ((ViewScope) scopeArg).resolve(0, Reflection.getOrCreateKotlinClass(HomeFeed.class));
        // Constructor argument order matters: screen, feed, automation launcher, DAO, preferences,
        // purchase manager.
        DefaultIntentProcessor processor = new DefaultIntentProcessor(
                (HomeScreen) host.getComponent(Reflection.getOrCreateKotlinClass(HomeScreen.class), null, null),
                homeFeed,
                (AutomationLauncher) host.getComponent(Reflection.getOrCreateKotlinClass(AutomationLauncher.class), null, null),
                (FeedDao) host.getComponent(Reflection.getOrCreateKotlinClass(FeedDao.class), null, null),
                (AppPreferences) host.getComponent(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null),
                (PurchaseManager) host.getComponent(Reflection.getOrCreateKotlinClass(PurchaseManager.class), null, null));
        return processor;
    }
}
