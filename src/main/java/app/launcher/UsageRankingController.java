/*
 * Keeps a list of feed items minus hidden ones and decides which of them get a tip. The list is
 * rebuilt from the settings feed at construction and on each items change. The high-usage
 * threshold is recomputed when its preference key changes, through the controller's own preference
 * listener.
 */
package app.launcher;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public final class UsageRankingController extends RankingBase implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final Companion Companion = new Companion(null);
    public final SharedPreferences prefs;
    public final AppPreferences settings;

    public static final class Companion {
        public Companion(DefaultConstructorMarker constructorMarker) {
        }
    }

    public final ArrayList<ListItem> items;
    public final Feed pinnedItems;
    public final Feed hiddenItems;
    /**
     * Rank an item must exceed to get a tip outside the free slots, set from
     * computeHighUsageLimit.
     */
    public int highUsageLimit;

    public UsageRankingController(HomeScreen homeScreen, HomeFeed homeFeed,
            SharedPreferences sharedPreferences, AppPreferences appPreferences) {
        super(homeScreen, homeFeed);
        this.prefs = sharedPreferences;
        this.settings = appPreferences;
        this.pinnedItems = appPreferences.getPinnedFeed();
        this.hiddenItems = appPreferences.getHiddenFeed();
        // The threshold and list are set before the listener is registered, so no preference
        // callback can arrive while these fields are unset.
        this.highUsageLimit = computeHighUsageLimit();
        this.items = new ArrayList<>();
        reloadItems();
        this.prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public List<ListItem> getItems() {
        return this.items;
    }

    @Override
    public void onItemsChanged(List<? extends ListItem> list) {
        reloadItems();
    }

    // 7% of the stored high usage count
    public final int computeHighUsageLimit() {
        // A stored count of 200 gives round(14.0) = 14. With no stored value the Integer.MAX_VALUE
        // default gives a limit of about 150 million.
        return MathKt.roundToInt(
                this.prefs.getInt("dralalio.launcher.key.HIGH_USAGE_COUNT_v2", Integer.MAX_VALUE)
                        * 0.07f);
    }

    @Override
    public TipEvent createTip(ListItem launcherItem) {
        int index = this.items.indexOf(launcherItem);
        TipEvent tipEvent = null;
        // only unpinned items that fit into the free slots or are used often enough
        if (index >= 0
                && !CollectionsKt.contains(this.pinnedItems.items, launcherItem)
                && (index < 8 - this.hiddenItems.items.size()
                        || launcherItem.rank > this.highUsageLimit)) {
            tipEvent = new TipEvent(this.context, 0, 12, index, launcherItem, null, 32);
        }
        return tipEvent;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        if (Intrinsics.areEqual(str, "dralalio.launcher.key.HIGH_USAGE_COUNT_v2")) {
            this.highUsageLimit = computeHighUsageLimit();
        }
    }

    public final void reloadItems() {
        // The list is rebuilt from the settings feed rather than from any list passed in, and
        // removeAll drops every occurrence of a hidden item.
        this.items.clear();
        this.items.addAll(this.settings.getFeed().items);
        this.items.removeAll(this.hiddenItems.items);
    }
}
