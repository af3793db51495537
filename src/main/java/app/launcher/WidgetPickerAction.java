/*
 * Builds an app selection page for choosing a target and only accepts FeedPages of kind 10 or 11.
 * Its list starts with fixed launcher actions and then a browsers section of qualifying apps, each
 * followed by its shortcuts. A last toolbar entry either selects or replaces a widget.
 * addExtraSection stores pendingWidget for the first selected widget shortcut, and both click
 * handlers read that state. Shortcut targets and widget selection open pro prompts for users
 * without pro.
 */
package app.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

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
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class WidgetPickerAction extends AppSelectionAdapter {
    public final HeaderItem browsersItem;
    public final ToolbarItem replaceWidgetAction;
    public final ToolbarItem selectWidgetAction;
    /**
     * This is set on each addExtraSection call and is null unless the first selected item is a
     * widget shortcut target.
     */
    public FeedFetchJob pendingWidget;
    /** Told when the widget of a new widget shortcut is in place: the shortcut becomes the choice. */
    public final WidgetCallback widgetCallback = item -> onAppToggled(item, true, appsState);

    /** What the widget picker of a new widget shortcut tells the page. */
    public interface WidgetCallback {
        void onWidgetReady(ListItem item);
    }

    /** The context errors of the page are shown in. */
    public final Context hostContext() {
        return getContext();
    }

    /** The feeds, whose changes tell when a widget shortcut got its widget. */
    public final AppPreferences listeners() {
        return org.koin.java.KoinJavaComponent.get(AppPreferences.class);
    }

    public WidgetPickerAction(HomeScreen homeScreen, FeedPages versions) {
        super(homeScreen, versions, false, false, 2, false, false, 104);
        Context context = getContext();
        Drawable componentResult = ContextCompat.getDrawable(context, R.drawable.ic_widget_small_24dp);
        String string = getContext().getString(R.string.app_options_select_widget);
        // This header is shared by both toolbar items built below.
        HeaderItem widgetHeader = new HeaderItem(componentResult, string, 0L, null, 0, 28);
        this.browsersItem = new HeaderItem(ContextCompat.getDrawable(getContext(), R.drawable.ic_globe), getContext().getString(R.string.category_browsers), 0L, null, 0, 28);

        // Opens the widget picker, or the pro dialog when pro features are locked
        final class SelectWidgetClick extends Lambda implements Function4 {
            public SelectWidgetClick() {
                super(4);
            }

            @Override
            public Object invoke(Object item, Object view, Object clickInfo, Object extras) {
                if (!homeScreen.getPurchases().getState().isPro) {
                    new ProFeatureDialogs().show();
                } else {
                    // An existing pending widget opens its preview. Otherwise a coroutine on the
                    // adapter's scope runs LaunchSuspend1 with the home screen and this page.
                    FeedFetchJob feedFetchJob = WidgetPickerAction.this.pendingWidget;
                    if (feedFetchJob != null) {
                        WidgetPreviewItem.Companion.show(homeScreen, feedFetchJob, false);
                    } else {
                        BuildersKt.launch(WidgetPickerAction.this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LaunchSuspend1(homeScreen, WidgetPickerAction.this, null));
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
                // This does nothing when pendingWidget is null and has no pro branch.
                FeedFetchJob feedFetchJob = WidgetPickerAction.this.pendingWidget;
                if (feedFetchJob != null) {
                    WidgetPreviewItem.Companion.show(homeScreen, feedFetchJob, false);
                }
                return Unit.INSTANCE;
            }
        }
        this.replaceWidgetAction = new ToolbarItem(homeScreen, R.string.pref_custom_widget_replace, null, R.drawable.ic_widget_24dp, null, new ReplaceWidgetClick(), widgetHeader, 0, true, 148);
        // The check runs after the items are built. A FeedPages of kind 12, for example, throws
        // IllegalArgumentException.
        if (!CollectionsKt.listOf(new Integer[]{10, 11}).contains(versions.kind)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }

    @Override
    public List<ListItem> sortByRank(List<? extends ListItem> sources) {
        // The given sources are ignored. A fresh fixed list is built on each call.
        List<ListItem> ordered = new ArrayList<>();
        // The launcher's own actions: search, calendar, voice assistant and the news feed.
        ordered.add(new SystemAction(homeScreen, 1));
        ordered.add(new SystemAction(homeScreen, 2));
        ordered.add(new SystemAction(homeScreen, 3));
        ordered.add(new SystemAction(homeScreen, 6));
        // The coin flip is offered only for a swipe up on the floating button, where the button
        // plays it (HomeFeed.onFabSwipe, action 90), and only once the remote start date passed.
        if (Intrinsics.areEqual(this.dataSource, this.homeScreen.getPreferences().fabSwipeUpAction())
                && FabIconController.Companion.isAprilFoolsActive(org.koin.java.KoinJavaComponent.get(RemoteConfig.class))) {
            // Action 90 is appended after the four fixed entries, so it is always last when
            // present.
            ordered.add(new SystemAction(homeScreen, 90));
        }
        return ordered;
    }

    @Override
    public void onAppToggled(ListItem item, boolean needsRestart, ExpandState options) {
        // For non-pro users, selecting a ShortcutTarget opens the pro screen dialog and the item
        // is not toggled. Every other case falls through to the base toggle.
        if (item instanceof ShortcutTarget && !this.homeScreen.getPurchases().getState().isPro) {
            PurchaseManager purchaseManager = this.homeScreen.getPurchases();
            DialogLauncher.Companion.show$default(this.homeScreen.getDialogHost(), false, null, new OpenProScreenAction(purchaseManager), 3, null);
        } else {
            super.onAppToggled(item, needsRestart, options);
        }
    }

    @Override
    public Pair<List<ListItem>, ActionSource> buildSection(List<? extends ListItem> sources) {
        ArrayList categories = new ArrayList();
        // Apps from these two search packages qualify even when their category flag bit is clear.
        Set searchApp = SetsKt.setOf(new String[]{"com.google.android.googlequicksearchbox", "com.google.android.apps.searchlite"});
        ArrayList<AppItem> list$iv = new ArrayList<>();
        for (ListItem element$iv : sources) {
            AppItem match = null;
            if (element$iv instanceof AppItem) {
                // i starts at 1 and is cleared when bit 64 is missing. For example, flags 0x41
                // keep it at 1, while flags 0x20 clear it.
                int i = 1;
                AppItem it = (AppItem) element$iv;
                // An app qualifies when bit 64 of its category flags is set, or when its package is one of
                // the two search apps listed above.
                if ((it.categoryFlags & 64L) != 64L) {
                    i = 0;
                }
                if (i != 0 || searchApp.contains(element$iv.changeItem.packageName)) {
                    match = it;
                }
            }
            if (match != null) {
                list$iv.add(match);
            }
        }
        // Sorting happens before shortcuts are added, so each app is followed directly by its own
        // shortcuts and not mixed into the ordering.
        CollectionsKt.sortWith(list$iv, ListItem.smartComparator);
        for (AppItem app : list$iv) {
            categories.add(app);
            categories.addAll(ShortcutHosts.getShortcutsController(this.homeScreen).loadAppShortcuts(app, true, true));
        }
        // With no qualifying app the section is null; otherwise the items are paired with the
        // browsers header.
        if (categories.isEmpty()) {
            return null;
        } else {
            return new Pair(categories, this.browsersItem);
        }
    }

    @Override
    public void addExtraSection(ItemCollector<?> collector, List<? extends ListItem> list) {
        // Only the first selected item decides which widget entry is shown.
        ListItem buildItem = CollectionsKt.firstOrNull(this.selectedApps);
        ListItem obj = null;
        FeedFetchJob widget;
        // Only a ShortcutTarget that reports itself as a widget gets a widget job created; any
        // other item leaves the job null.
        if (buildItem instanceof ShortcutTarget && ((ShortcutTarget) buildItem).isWidget()) {
            widget = getShortcutsController().onCreateShortcut(buildItem);
        } else {
            widget = null;
        }
        this.pendingWidget = widget;
        // The replace entry is shown only when the job exists and its first item is non-null. With
        // no job, or a job whose item list is empty, the select entry is added.
        collector.add((widget != null ?
                (ListItem) CollectionsKt.firstOrNull(widget.getItems()) :
                obj) == null ?
                this.selectWidgetAction : this.replaceWidgetAction);
    }
}
