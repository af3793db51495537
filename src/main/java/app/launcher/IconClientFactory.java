/*
 * Exposes two static facades whose getters resolve a service from the Koin container on every
 * call. Nothing is cached here, so each call gets whatever instance Koin currently provides.
 */
package app.launcher;

import org.koin.java.KoinJavaComponent;

/**
 * Shared access to the launcher's icon sources (statics).
 */
public final class IconClientFactory {
    /** The stored icons of the installed apps. */
    public static final IconCache iconCache = new IconCache();

    /** The current icon pack and the renderer of icons (IconShapeManager's). */
    public static final IconState instance = new IconState();

    private IconClientFactory() {
    }

    public static final class IconState {
        /** The icon pack in use; null for the system icons. */
        public IconPack getIconPack() {
            // Returns loadIconPack's result directly; the pack is not held here.
            return KoinJavaComponent.<IconShapeManager>get(IconShapeManager.class).loadIconPack();
        }

        /** The renderer that badges and shapes icons. */
        public IconLoader2 newInstanceHolder() {
            return KoinJavaComponent.get(IconLoader2.class);
        }
    }

    public static final class IconCache {
        /** The source of the apps' rendered icons by item id: the installed apps. */
        public AppRepository getIconPack() {
            // Hands back the AppRepository from Koin, not an icon pack.
            return KoinJavaComponent.get(AppRepository.class);
        }
    }
}
