package app.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;

import dralalio.launcher.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;

public final class WidgetPickerAction extends AppSelectionAdapter {
    public final HeaderItem browsersItem;
    public final ToolbarItem replaceWidgetAction;
    public final ToolbarItem selectWidgetAction;
    public FeedFetchJob pendingWidget;

    public WidgetPickerAction(HomeScreen homeScreen, FeedPages versions) {
        super(homeScreen, versions, false, false, 2, false, false, 104);
        Context context = getContext();
        Drawable componentResult = ColorResolver.resolver.getComponent(context, R.drawable.ic_widget_small_24dp);
        String string = getContext().getString(R.string.app_options_select_widget);
        HeaderItem widgetHeader = new HeaderItem(componentResult, string, 0L, null, 0, 28);
        this.browsersItem = new HeaderItem(ColorResolver.resolver.getComponent(getContext(), R.drawable.ic_globe), getContext().getString(R.string.category_browsers), 0L, null, 0, 28);

        // Opens the widget picker, or the pro dialog when pro features are locked
        final class SelectWidgetClick extends Lambda implements Function4 {
            public SelectWidgetClick() {
                super(4);
            }

            @Override
            public Object invoke(Object item, Object view, Object clickInfo, Object extras) {
                // Without pro, the dialog is shown and no widget work starts.
                if (!homeScreen.purchaseManager.getState().isPro) {
                    new ProFeatureDialogs().show();
                } else {
                    FeedFetchJob feedFetchJob = WidgetPickerAction.this.pendingWidget;
                    // With a pending widget the preview opens directly; otherwise a coroutine in
                    // this adapter's scope takes over.
                    if (feedFetchJob != null) {
                        WidgetPreviewItem.Companion.getComponent(WidgetPreviewItem.Companion, homeScreen, feedFetchJob, false, 4);
                    } else {
                        BuildersKt.launch$default(WidgetPickerAction.this.getScope(), null, 0, new LaunchSuspend1(homeScreen, WidgetPickerAction.this, null), 3, null);
                    }
                }
                return Unit.INSTANCE;
            }
        }
        this.selectWidgetAction = new ToolbarItem(homeScreen, R.string.app_options_select_widget, null, R.drawable.ic_widget_24dp, null, new SelectWidgetClick(), widgetHeader, 0, true, 148);

        final class ReplaceWidgetClick extends Lambda implements Function4 {
            public ReplaceWidgetClick() {
                super(4);
            }

            @Override
            public Object invoke(Object item, Object view, Object clickInfo, Object extras) {
                FeedFetchJob feedFetchJob = WidgetPickerAction.this.pendingWidget;
                // Does nothing when no widget is pending.
                if (feedFetchJob != null) {
                    WidgetPreviewItem.Companion.getComponent(WidgetPreviewItem.Companion, homeScreen, feedFetchJob, false, 4);
                }
                return Unit.INSTANCE;
            }
        }
        this.replaceWidgetAction = new ToolbarItem(homeScreen, R.string.pref_custom_widget_replace, null, R.drawable.ic_widget_24dp, null, new ReplaceWidgetClick(), widgetHeader, 0, true, 148);
        // Only page versions 10 and 11 are accepted; any other version fails construction with
        // IllegalArgumentException.
        if (!CollectionsKt.listOf(new Integer[]{10, 11}).contains(versions.version)) {
            String str = "Failed requirement.".toString();
            throw new IllegalArgumentException(str);
        }
    }

    @Override
    public List<Item> sortByRank(List<? extends Item> sources) {
        ItemList ordered = new ItemList();
        TempPageAction apps = new TempPageAction(homeScreen, 1);
        // Each append is preceded by reset, and the list is reset once more before being marked
        // sorted.
        ordered.reset();
        ordered.addAt(ordered.offset + ordered.length, apps);
        TempPageAction tile = new TempPageAction(homeScreen, 2);
        ordered.reset();
        ordered.addAt(ordered.offset + ordered.length, tile);
        TempPageAction recentList = new TempPageAction(homeScreen, 3);
        ordered.reset();
        ordered.addAt(ordered.offset + ordered.length, recentList);
        TempPageAction showcase = new TempPageAction(homeScreen, 6);
        ordered.reset();
        ordered.addAt(ordered.offset + ordered.length, showcase);
        if (Intrinsics.areEqual(this.dataSource, this.homeScreen.settingsMode.isAllowed()) && FeatureGate.Companion.isEnabled(this.homeScreen.settingsLazy)) {
            TempPageAction widgetGroup = new TempPageAction(homeScreen, 90);
            ordered.reset();
            ordered.addAt(ordered.offset + ordered.length, widgetGroup);
        }
        ordered.reset();
        ordered.sorted = true;
        return ordered;
    }

    @Override
    public void onAppToggled(Item item, boolean needsRestart, AppGrid options) {
        // Toggling a shortcut target without pro opens the pro prompt and skips the normal toggle.
        if (item instanceof ShortcutTarget && !this.homeScreen.purchaseManager.getState().isPro) {
            PurchaseManager purchaseManager = this.homeScreen.purchaseManager;
            DialogLauncher.Companion.show$default(purchaseManager.activity, false, null, new ProPromptAction(purchaseManager), 3, null);
        } else {
            super.onAppToggled(item, needsRestart, options);
        }
    }

    @Override
    public Pair<List<Item>, ActionSource> buildSection(List<? extends Item> sources) {
        ArrayList categories = new ArrayList();
        Set searchApp = SetsKt.setOf(new String[]{"com.google.android.googlequicksearchbox", "com.google.android.apps.searchlite"});
        ArrayList<AppInfo> list$iv = new ArrayList<>();
        for (Item element$iv : sources) {
            AppInfo match = null;
            if (element$iv instanceof AppInfo) {
                int i = 1;
                AppInfo it = (AppInfo) element$iv;
                // An app qualifies when bit 64 of its status is set, or when its package is one of
                // the two search apps listed above.
                if ((it.status & 64L) != 64L) {
                    i = 0;
                }
                if (i != 0 || searchApp.contains(element$iv.resolveSpec.packageName)) {
                    match = it;
                }
            }
            if (match != null) {
                list$iv.add(match);
            }
        }
        // Apps are sorted before their shortcuts are appended, so each app is followed directly by
        // its own shortcut items.
        CollectionsKt.sortWith(list$iv, Item.smartComparator);
        for (AppInfo app : list$iv) {
            categories.add(app);
            categories.addAll(ShortcutsController.buildItems$default(this.homeScreen.allItems, app, false, true, 2));
        }
        // Returning null instead of an empty bracket means no browsers section is shown.
        if (categories.isEmpty()) {
            return null;
        } else {
            return new Pair(categories, this.browsersItem);
        }
    }

    @Override
    public void addExtraSection(ItemCollector collector, List<? extends Item> list) {
        Item buildItem = CollectionsKt.firstOrNull(this.selectedApps);
        Item obj = null;
        FeedFetchJob widget;
        // Only a widget shortcut as the first selected app yields a pending widget; anything else
        // clears it.
        if (buildItem instanceof ShortcutTarget && ((ShortcutTarget) buildItem).isWidget()) {
            widget = getShortcutsController().onCreateShortcut(buildItem);
        } else {
            widget = null;
        }
        // The click handlers read this field, so it must be set before either toolbar action can
        // be clicked.
        this.pendingWidget = widget;
        // Offers replace when the pending widget already has an item, otherwise select.
        collector.add((widget != null ?
                (Item) CollectionsKt.firstOrNull(widget.getItems()) :
                obj) == null ?
                this.selectWidgetAction : this.replaceWidgetAction);
    }
}
