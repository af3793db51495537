/*
 * App list page for notification summary settings. It builds on AppListPage using the batch-feed
 * setting read from Koin's AppPreferences and shows one fixed category option. It picks which apps
 * to list by filtering on flags, ranking the matches, keeping the top dozen and adding any
 * specially flagged apps. The icon action closes the page and opens SettingsActivity.
 */
package app.launcher;

import dralalio.launcher.R;
import dralalio.launcher.settings.SettingsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import org.koin.java.KoinJavaComponent;

public final class NotificationSettingsPage extends AppListPage {
    public static final NotificationSettingsPage.Companion Companion = new NotificationSettingsPage.Companion(null);
    public final List<OptionItem> summaryItems;

    public NotificationSettingsPage(HomeScreen history) {
        // AppPreferences is resolved from Koin when the page is constructed, so it must already be
        // registered at that point.
        super(history, ((AppPreferences) KoinJavaComponent.get(AppPreferences.class)).batchFeed(), false, false, 1, false, false, 96);
        summaryItems = Collections.singletonList((OptionItem) new CategoryItem(history, R.string.notification_summary_choose_apps, R.string.notification_summary_no_missing_out_summary, null, null, 24));
    }

    @Override
    public boolean checkIcon() {
        dismiss();
        SettingsActivity.Companion.open(getContext(), null);
        return true;
    }

    @Override
    public List<ListItem> sortByRank(List<? extends ListItem> list) {
        List<AppItem> list1 = new ArrayList<>();
        for (Object obj : list) {
            ListItem item = (ListItem) obj;
            boolean matches = false;
            // An item is kept only if it is an AppItem with canSetSourceBounds true and none of
            // the bits in mask 0xffff82 set in categoryFlags.
            if ((item instanceof AppItem) && ((AppItem) item).canSetSourceBounds && (((AppItem) item).categoryFlags & 0xffff82L) == 0) {
                matches = true;
            }
            if (matches) {
                list1.add((AppItem) obj);
            }
        }
        ArrayList arrayList = new ArrayList(list1);
        Objects.requireNonNull(ListItem.Companion);
        CollectionsKt.sortWith(arrayList, ListItem.smartComparator);
        // At most 12 ranked apps are kept, or fewer when the filtered list is shorter.
        List list2 = CollectionsKt.take(arrayList, 12);
        ArrayList arrayList2 = new ArrayList();
        for (AppItem appItem : list1) {
            // Filtered apps with flag bit 1 or 4 set are added whatever their rank, in their
            // original order.
            if ((appItem.categoryFlags & 5) != 0) {
                arrayList2.add(appItem);
            }
        }
        // distinct keeps the first occurrence, so an app that is both top-ranked and flagged
        // appears once, at its ranked position.
        return CollectionsKt.distinct(CollectionsKt.plus(list2, arrayList2));
    }

    @Override
    public boolean isVisible(ListItem item) {
        return item instanceof AppItem;
    }

    @Override
    public List<OptionItem> getAllItems() {
        return summaryItems;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {}
    }
}
