package app.launcher;

/**
 * The maker of AppInfoLoaders under the name the package tasks (CollectShortcutsTask) use; the
 * same as IconLoader3.create.
 */
public final class AppInfoLoaders {
    private AppInfoLoaders() {
    }

    public static AppInfoLoader getInfo(Object owner, long time, int defaults) {
        return IconLoader3.create(owner, time, defaults);
    }
}
