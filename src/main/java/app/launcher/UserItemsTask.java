/*
 * Database task that rewrites flags and timestamps on stored launcher items and hands each changed
 * item to the collector. The constructor used fixes both mode and the type of payload. A
 * UserHandle selects the per-user quiet-mode pass, and a list selects the per-package marking
 * pass. Timestamps come from the loader built from the billing factory, and per-package query
 * failures are reported rather than thrown.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import android.database.SQLException;
import android.os.UserHandle;

import java.util.Iterator;
import java.util.List;

public final class UserItemsTask extends KoinDatabaseComponent {
    /**
     * Only the constructors set this: 0 means payload is a UserHandle, and any other value means
     * payload is an Iterable of PackageChange.
     */
    public final int mode;
    public final IconLoaderFactory billing;
    public final Object payload;

    public UserItemsTask(final IconLoaderFactory billing, final List items) {
        super(false, 1);
        this.mode = 1;
        this.billing = billing;
        this.payload = items;
    }

    public UserItemsTask(final IconLoaderFactory billing, final UserHandle user) {
        super(false, 1);
        this.mode = 0;
        this.billing = billing;
        this.payload = user;
    }

    @Override
    public Object produce(AppDao.Collector collector) {
        int mode = this.mode;
        // Every branch calls applyToItems, so mode changes behavior only inside that method.
        if (mode == 0) {
            this.applyToItems(collector);
            return Unit.INSTANCE;
        } else if (mode == 1) {
            this.applyToItems(collector);
            return Unit.INSTANCE;
        } else {
            this.applyToItems(collector);
            return Unit.INSTANCE;
        }
    }

    // Mode 0 updates the quiet flag (0x400) on all items of a user; any other mode marks the listed items (0x100).
    public void applyToItems(AppDao.Collector collector) {
        int mode = this.mode;

        if (mode == 0) {
            // UserCache is resolved from this component's own Koin scope when it has one, and from
            // the root scope otherwise.
            UserCache userCache = (UserCache) ((Object) this instanceof KoinScopeComponent
                    ? ((KoinScopeComponent) (Object) this).getScope()
                    : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope())
                    .get(Reflection.getOrCreateKotlinClass(UserCache.class), null, null);
            AppInfoLoader loader = IconLoaderFactory.getComponent(this.billing, 0L, 1);
            // Quiet state is read once before the loop, so every entry of the user gets the same
            // result.
            boolean quiet = userCache.getQuietModeStates().isQuietModeEnabled((UserHandle)this.payload);
            Iterator iterator = this.getDatabase().getAppDao().listEntriesForUser(userCache.getSerial((UserHandle)this.payload)).iterator();

            while(iterator.hasNext()) {
                ItemInfo item = (ItemInfo)iterator.next();
                int flags = item.flags;
                int newFlags;
                if (quiet) {
                    // -1025 is ~1024, which clears only bit 0x400. For example, flags 5 become
                    // 1029 when quiet, and 1029 become 5 when not.
                    newFlags = flags | 1024;
                } else {
                    newFlags = flags & -1025;
                }

                item.flags = newFlags;
                // In this mode only lastUpdated is stamped; loadTime keeps its stored value.
                item.lastUpdated = loader.loadTime;
                collector.add(item);
            }
        } else {

            // Here the payload is the list of PackageChange from the first constructor.
            Iterator keyIterator = ((Iterable)this.payload).iterator();

            while(keyIterator.hasNext()) {
                PackageChange key = (PackageChange)keyIterator.next();
                String packageName = key.packageName;
                long userId = key.userSerial;

                try {
                    // If one package's query throws SQLException, the error is reported below and
                    // the loop moves on to the next package. An empty result adds nothing.
                    List found = this.getDatabase().getAppDao().getItems(packageName, userId);

                    Object items;
                    if (!found.isEmpty()) {
                        items = found;
                    } else {
                        items = null;
                    }

                    if (items != null) {
                        // A loader is obtained once per package that has items, and its loadTime
                        // is used for every item of that package.
                        AppInfoLoader loader = IconLoaderFactory.getComponent(this.billing, 0L, 1);
                        Iterator itemIterator = ((Iterable)items).iterator();

                        while(itemIterator.hasNext()) {
                            ItemInfo item = (ItemInfo)itemIterator.next();
                            // 256 sets bit 0x100 and keeps all other flags. loadTime and
                            // lastUpdated get the same value.
                            item.flags |= 256;
                            long loadTime = loader.loadTime;
                            item.loadTime = loadTime;
                            item.lastUpdated = loadTime;
                            collector.add(item);
                        }
                    }
                } catch (SQLException e) {
                    ErrorReporterKt.reportError(e, null);
                }
            }
        }

    }
}
