/*
 * Static forwarder that passes its three arguments unchanged to IconLoaderFactory.create and
 * returns the loader it builds.
 */
package app.launcher;

/**
 * The maker of AppInfoLoaders under the name the package tasks (CollectShortcutsTask) use; the
 * same as IconLoaderFactory.create.
 */
public final class AppInfoLoaders {
    private AppInfoLoaders() {
    }

    public static AppInfoLoader getInfo(Object owner, long time, int defaults) {
        return IconLoaderFactory.create(owner, time, defaults);
    }
}
