/*
 * Brings the stored launcher items for a set of package and user pairs into line with the
 * activities the system now reports, writing every change into the given collector rather than
 * applying it directly. The first pass lists each pair's launcher activities and queues a removal
 * for each stored item that no current activity matches. The second pass builds an item for each
 * listed activity. It inserts the item if nothing is stored yet. Otherwise it updates the item and
 * re-puts stored shortcut rows for the same package and user with their icons decoded again from
 * the stored bytes. Both passes read through source(), and an SQLException stops work on one
 * activity only.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import android.content.ComponentName;
import android.content.pm.LauncherActivityInfo;
import android.database.SQLException;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.List;

public final class AppShortcutLoader extends KoinDatabaseComponent {
	public final ShortcutHost context;
	public final UserProfiles userManager;
	public final ShortcutCallback activityLister;
	public final List<PackageChange> packageUsers;
	/** The stored shortcuts, whose icons are redone when their app is updated. */
	public final ShortcutState shortcutState = new ShortcutState();

	public AppShortcutLoader(ShortcutHost context, ShortcutCallback activityLister, List<PackageChange> list) {
		super(false, 1);
		this.context = context;
		this.activityLister = activityLister;
		this.packageUsers = list;
		// Resolved from the component's own scope when it has one, otherwise from the root scope
		this.userManager = (UserProfiles) ((Object) this instanceof KoinScopeComponent
				? ((KoinScopeComponent) (Object) this).getScope()
				: KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope())
				.get(Reflection.getOrCreateKotlinClass(UserProfiles.class), null, null);
	}

	@Override
	public Object produce(AppDao.Collector changes) {
		ConfigStore configStore = source().configStore();
		ArrayList removedIds = new ArrayList<>();
		ArrayList allActivities = new ArrayList<>();
		for (PackageChange packageUser : this.packageUsers) {
			// A serial with no matching user handle gives an empty list, so every stored item for
			// that package and user is queued for removal below.
			UserHandle handle = this.userManager.getUserForSerial(packageUser.userSerial);
			List activityList;
			if (handle != null) {
				activityList = this.activityLister.getActivityList(packageUser.packageName, handle);
			} else {
				activityList = CollectionsKt.emptyList();
			}
			AppLogger.DEFAULT.log("packageUser: " + packageUser + " activityList: " + activityList);
			allActivities.addAll(activityList);
			// Wrapping activities in AppEntry lets the check below compare stored items and live
			// activities through AppEntry equality.
			ArrayList entries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(activityList, 10));
			for (LauncherActivityInfo launcherActivityInfo : (List<LauncherActivityInfo>) activityList) {
				entries.add(new AppEntry(launcherActivityInfo));
			}
			for (ItemInfo itemInfo : configStore.getItems(packageUser.packageName, packageUser.userSerial)) {
				// A stored item with no matching live activity is collected by id; removals are
				// sent only after all pairs are scanned.
				if (!entries.contains(new AppEntry(this.context, itemInfo))) {
					removedIds.add(Integer.valueOf(itemInfo.id));
				}
			}
		}
		if (!removedIds.isEmpty()) {
			for (Number number : (ArrayList<Number>) removedIds) {
				int id = number.intValue();
				changes.addChange(new ItemRemoval(id, 0));
			}
		}
		// One loader is built here and reused to build every item in the loop.
		AppInfoLoader iconConfig = IconLoaderFactory.create(this.context.appContext, 0L, 1);
		for (LauncherActivityInfo launcherActivityInfo : (ArrayList<LauncherActivityInfo>) allActivities) {
			try {
				UserProfiles manager = this.userManager;
				ComponentName componentName = launcherActivityInfo.getComponentName();
				long userSerial = manager.getSerialForUser(launcherActivityInfo.getUser());
				// A null result means this activity has no stored item yet, which picks the insert
				// branch.
				ItemInfo existingItem = configStore.findItem(componentName.getPackageName(),
						componentName.getClassName(), userSerial);
				ItemInfo newItem = iconConfig.buildItem(launcherActivityInfo, existingItem, false);
				if (existingItem == null) {
					AppLogger.DEFAULT.log("insert " + newItem.describe());
					changes.putItem(newItem);
					continue;
				}
				AppLogger.DEFAULT.log("update " + newItem.describe() + ": old flags = " + existingItem.flags + ", new flags = " + newItem.flags);
				PackageUserKey shortcutKey = new PackageUserKey(newItem.packageName, launcherActivityInfo.getUser());
				// The whole shortcut snapshot is scanned for each updated activity and kept only
				// where both package and user match the key.
				Iterable shortcutItems = shortcutState.snapshot();
				ArrayList matchingItems = new ArrayList<>();
				for (Object item : shortcutItems) {
					if (Intrinsics.areEqual(((ShortcutItem) item).getPackageKey(), shortcutKey)) {
						matchingItems.add(item);
					}
				}
				if (!matchingItems.isEmpty()) {
					ShortcutFactory shortcutFactory = new ShortcutFactory();
					ShortcutDatabase shortcutDao = source().shortcutDao();
					for (ShortcutItem shortcutItem : (ArrayList<ShortcutItem>) matchingItems) {
						StoredShortcutRow item = shortcutDao.get(shortcutItem.key.id);
						// Shortcut ids with no stored row are skipped rather than failing the
						// update.
						if (item != null) {
							byte[] iconBytes = item.iconBytes;
							// A row without icon bytes gets a null icon instead of a decoded one.
							shortcutFactory.applyIcon(item,
									iconBytes == null ? null : IconDecoder.Companion.decode(iconBytes));
							changes.putShortcut(item);
						}
					}
				}
				// For an update, the item is put after its shortcuts; for an insert, the earlier
				// continue skips this line.
				changes.putItem(newItem);
			} catch (SQLException e) {
				ErrorReporterKt.report(e, null);
			}
		}
		return Unit.INSTANCE;
	}
}
