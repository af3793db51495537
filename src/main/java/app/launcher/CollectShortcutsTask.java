/*
 * Turns a list of package changes into collector output. For each package and user serial it
 * stamps the matching shortcut items and emits them, then gathers keys for the item and folder ids
 * tied to that package. Each of the three database reads has its own SQLException guard, so a
 * failure is reported and only that read is skipped. The other reads and packages still run.
 */
package app.launcher;

import android.database.SQLException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.Unit;

public final class CollectShortcutsTask extends KoinDatabaseComponent {
    public final ShortcutHost database;
    public final List<PackageChange> entries;

    public CollectShortcutsTask(ShortcutHost shortcutDatabase,
                                List<PackageChange> list) {
        super(false, 1);
        this.database = shortcutDatabase;
        this.entries = list;
    }

    @Override
    public Object produce(AppDao.Collector collector) {
        ArrayList arrayList = new ArrayList();
        for (PackageChange shortcutEntry : entries) {
            String packageName = shortcutEntry.packageName;
            long userSerial = shortcutEntry.userSerial;
            try {
                // An empty query result counts the same as none, so the loader info below is only
                // fetched for packages that have shortcuts.
                List<ItemInfo> shortcuts = null;
                List<ItemInfo> findShortcuts = getDatabase().getAppDao().findShortcuts(packageName, userSerial);
                if (!findShortcuts.isEmpty()) {
                    shortcuts = findShortcuts;
                }
                if (shortcuts != null) {
                    AppInfoLoader info = AppInfoLoaders.getInfo(database.analytics, 0L, 1);
                    for (ItemInfo launcherItem : shortcuts) {
                        // Bit 512 is ORed into the existing flags rather than replacing them, and
                        // load time and last-modified both take the same loader time.
                        launcherItem.setFlags(launcherItem.getFlags() | 512);
                        launcherItem.setLoadTime(info.loadTime);
                        launcherItem.setLastModified(info.loadTime);
                        collector.add(launcherItem);
                    }
                }
            } catch (SQLException e) {
                ErrorReporter.report(e, null, 2);
            }
            try {
                // Item ids become keys of kind 2 and folder ids keys of kind 1, buffered until
                // every package has been processed.
                for (int i : getDatabase().getIdDao().getItemIds(packageName, userSerial)) {
                    arrayList.add(new AppKey(i, 2));
                }
            } catch (SQLException e2) {
                ErrorReporter.report(e2, null, 2);
            }
            try {
                for (int i2 : getDatabase().getFolderDao().getFolderIds(packageName, userSerial)) {
                    arrayList.add(new AppKey(i2, 1));
                }
            } catch (SQLException e3) {
                ErrorReporter.report(e3, null, 2);
            }
        }
        // Keys reach the collector only after the shortcut items from all packages have been
        // added.
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            collector.addKey((AppKey) it.next());
        }
        return Unit.INSTANCE;
    }
}
