package dralalio.launcher.savesystem;

import app.launcher.ActionSink;
import androidx.room.RoomDatabase;
import app.launcher.ConfigStore;
import app.launcher.FeedDao;
import app.launcher.ProfileDao;
import app.launcher.RecordDao;
import app.launcher.SettingsDao;
import app.launcher.SharedDefaultDao;
import app.launcher.TimeHelper;
import app.launcher.UsageDao;

/**
 * Database class that exposes available data access objects
 */
public abstract class Database extends RoomDatabase {
    /**
     * Each accessor is abstract, and the concrete database supplies the instance. Callers reach
     * every data access object and helper through this single type.
     */
    public abstract ProfileDao profileDao();
    public abstract UsageDao usageDao();
    public abstract RecordDao recordDao();
    public abstract FeedDao feedDao();
    public abstract SettingsDao settingsDao();
    public abstract SharedDefaultDao sharedDefault();
    public abstract TimeHelper timeHelper();
    public abstract ActionSink actionSink();
    public abstract ConfigStore configStore();

    // The stores under the other names the app's code uses for them.

    public ConfigStore getConfigStore() {
        return configStore();
    }

    public ConfigStore apps() {
        return configStore();
    }

    public ConfigStore itemDao() {
        return configStore();
    }

    public ConfigStore getAppDao() {
        return configStore();
    }

    public ConfigStore dao() {
        return configStore();
    }

    public UsageDao usageStats() {
        return usageDao();
    }

    /** The notifications the launcher logged, as the notification history reads them. */
    public app.launcher.NotificationHistory historyDao() {
        return new app.launcher.NotificationHistory(
                org.koin.java.KoinJavaComponent.get(app.launcher.RecordStore.class),
                org.koin.java.KoinJavaComponent.get(android.content.Context.class));
    }

    /** The stored shortcuts (their table is kept by ShortcutDatabase). */
    public app.launcher.ShortcutDatabase shortcutDao() {
        return org.koin.java.KoinJavaComponent.get(app.launcher.ShortcutDatabase.class);
    }

    /** The ids of an app's stored shortcuts, as the package tasks gather them. */
    public app.launcher.PackageRowIds getIdDao() {
        return new app.launcher.PackageRowIds();
    }

    /** The ids of an app's placed widgets, as the package tasks gather them. */
    public app.launcher.PackageRowIds getFolderDao() {
        return new app.launcher.PackageRowIds();
    }

    /** The stored shortcut rows, as the data rebuild refreshes them. */
    public app.launcher.StoredShortcut.Store entries() {
        return new app.launcher.StoredShortcut.Store(shortcutDao());
    }

    private app.launcher.PurchaseDao purchaseDao;

    /** The stored purchases of the pro upgrade. */
    public synchronized app.launcher.PurchaseDao purchaseDao() {
        if (purchaseDao == null) {
            purchaseDao = new app.launcher.PurchaseDao(this);
        }
        return purchaseDao;
    }

    public app.launcher.PurchaseDao getProCache() {
        return purchaseDao();
    }

    private app.launcher.LaunchDao launchDao;

    /** The launch log (every open of a list item). */
    public synchronized app.launcher.LaunchDao launchDao() {
        if (launchDao == null) {
            launchDao = new app.launcher.LaunchDao(this);
        }
        return launchDao;
    }
}
