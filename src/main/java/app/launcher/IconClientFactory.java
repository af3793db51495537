package app.launcher;

import org.koin.java.KoinJavaComponent;

/**
 * Shared access to the launcher's icon sources (statics).
 */
public final class IconClientFactory {
    /** The stored icons of the installed apps. */
    public static final IconCache iconCache = new IconCache();

    private IconClientFactory() {
    }

    public static final class IconCache {
        /** The source of the apps' rendered icons by item id: the installed apps. */
        public AppRepository getIconPack() {
            return KoinJavaComponent.get(AppRepository.class);
        }
    }
}
