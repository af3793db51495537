package app.launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.List;

import org.koin.java.KoinJavaComponent;

/**
 * Read-only view of an item's display state, plus a factory for its view holder.
 */
public interface ItemProperties {
    String getLabel();

    boolean isRemovable();

    String getSubtitle();

    Integer getBadgeCount();

    int getRank();

    boolean isExpanded();

    boolean isClickable();

    boolean isSelectable();

    ChangeItem createViewHolder(UserProfiles tileChangeCallbacks);

    boolean isVisible();

    String getTag2();

    CharSequence getDescription();

    // What a posted notification reports about its app and channel.
    ChangeItem getChannel(ChangeListener listener);

    CharSequence getName();

    int getImportance();

    int getUid();

    String getChannelId();

    String getPackageName();

    boolean isGroupChild();

    boolean isClearable();

    long getPostTime();

    // What the notification history shows of a notification (NotificationHistoryBuilder).

    /** The user profile the notification was posted in; null when the profile is gone. */
    UserHandle user();

    /** The user's sentiment about the app's notifications: 1 positive, -1 negative, 0 neutral. */
    int rating();

    default String packageName() {
        return getPackageName();
    }

    /** Whether the launcher holds it back from the user. */
    default boolean isHidden() {
        return !isExpanded();
    }

    default CharSequence channelName() {
        return getName();
    }

    default boolean isGroup() {
        return isGroupChild();
    }

    default int importance() {
        return getImportance();
    }

    /** The app's name as the system shows it; the package name when the app is gone. */
    default String appName() {
        Context context = KoinJavaComponent.get(Context.class);
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(getPackageName(), 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return getPackageName();
        }
    }

    /**
     * The key of the notification's app in the launcher's app list; null when the app is not
     * listed or its profile is not one of the user's.
     */
    default AppKey appKey(UserManager userManager) {
        UserHandle user = user();
        if (user == null || !userManager.getUserProfiles().contains(user)) {
            return null;
        }
        AppRepository repository = KoinJavaComponent.get(AppRepository.class);
        List<AppItem> apps = repository.findItem(getPackageName(), user);
        return apps.isEmpty() ? null : apps.get(0).key;
    }
}
