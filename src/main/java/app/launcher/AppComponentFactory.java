package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Builds a WallpaperThemeController from components looked up on the host. The second invoke
 * argument is ignored.
 */
public final class AppComponentFactory extends FunctionBase implements Function2 {

    public static final AppComponentFactory INSTANCE = new AppComponentFactory();

    public AppComponentFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object host, Object scope) {
        // host must be a ComponentHost, or the casts fail. Each dependency is fetched by its type
        // key with null extra arguments, in the controller's constructor parameter order.
        return new WallpaperThemeController(
                (CoroutineScope)((ComponentHost)host).getComponent(TypeKeys.keyOf(CoroutineScope.class), null, null),
                (Context)((ComponentHost)host).getComponent(TypeKeys.keyOf(Context.class), null, null),
                (SharedPreferences)((ComponentHost)host).getComponent(TypeKeys.keyOf(SharedPreferences.class), null, null),
                (HomeActivityController)((ComponentHost)host).getComponent(TypeKeys.keyOf(HomeActivityController.class), null, null),
                (WallpaperRepository)((ComponentHost)host).getComponent(TypeKeys.keyOf(WallpaperRepository.class), null, null),
                (ThemeSettings)((ComponentHost)host) .getComponent(TypeKeys.keyOf(ThemeSettings.class), null, null),
                (ContextBinding)((ComponentHost)host) .getComponent(TypeKeys.keyOf(ContextBinding.class), null, null));
    }
}
