/*
 * Builds the options popup for one launcher item: a titled category row, an optional Sesame
 * shortcuts toolbar entry, and an optional header row for the app's specific shortcuts that
 * summarizes the related apps. The constructor decides which of these exist. sortByRank and
 * isVisible decide which rows the section lists. onAppToggled tracks the header's checked state in
 * isSelected, and release compares that state with the app's folder state to launch a
 * FinishSelectionJob when they differ. Checking any other row opens the pro dialog unless the
 * popup is locked or the row is in placeholderItems.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

import dralalio.launcher.R;
import ninja.sesame.lib.bridge.v1.SesameFrontend;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

public final class AppOptionsPopup extends WidgetSection {

    /**
     * The item the popup was opened for; the package name of its changeItem drives the Sesame
     * lookup, the ranking in sortByRank and the placeholder list.
     */
    public final ListItem appInfo;

    /**
     * Apps summarized in the header row; when this list is empty, no header row is created.
     */
    public final List<ListItem> apps;
    /**
     * True when the item is a pinned shortcut or the user is pro; when false, checking a row
     * outside the placeholder section opens the pro dialog instead.
     */
    public final boolean isLocked;
    /**
     * Checked state of the specific-app header row, kept up to date by onAppToggled.
     */
    public boolean isSelected;

    /**
     * Assigned once to a single category row titled with the pop_up_edit string; getAllItems
     * returns it.
     */
    public final List<OptionItem> items;
    /**
     * Header row for the app's specific shortcuts; null unless apps is non-empty and the item is
     * an AppItem.
     */
    public final ListItem specificAppInfo;
    /**
     * Toolbar entry that opens Sesame's config for the package; null when Sesame is unavailable or
     * has no shortcuts for that package.
     */
    public final ToolbarItem sesameShortcutItem;
    /** Set once the popup hands its choice back while it closes (release). */
    public boolean suppressUpdates;
    /**
     * The section of the popup's placeholder rows. No app or widget row belongs to it, so outside a
     * locked popup every check of a row is a pro feature (onAppToggled).
     */
    public final ExpandState placeholderItems = new ExpandState(false);

    public AppOptionsPopup(final HomeScreen scope, ListItem appInfo, Feed section, FeedFetchJob sectionIndex, List<? extends ListItem> apps) {
        super(scope, section, sectionIndex, false, false, 1, false, false, 216);
        ChangeItem changeItem;
        ToolbarItem sesameShortcutItem;
        Intent intent;
        ListItem widgetItem;
        this.appInfo = appInfo;
        this.apps = (List<ListItem>) apps;
        Context context = getContext();
        String str = context.getString(R.string.pop_up_edit, appInfo.label);
        // && binds before ||, so a pro user counts as locked whatever the item's type.
        this.isLocked = (appInfo instanceof ShortcutItem) && ((ShortcutItem) appInfo).isPinAction() || scope.getPurchases().getState().isPro;
        final ShortcutsController shortcutsController = ShortcutHosts.getShortcutsController(scope);
        changeItem = appInfo.changeItem;
        final SesameIntegration capabilities;
        capabilities = shortcutsController.capabilities;
        // Both checks must pass for an intent to exist; otherwise intent stays null and no toolbar
        // item is built below.
        if (capabilities.isAvailable() && capabilities.hasShortcuts(changeItem.packageName)) {
            intent = SesameFrontend.createAppConfigIntent(changeItem.packageName);
        } else {
            intent = null;
        }
        if (intent == null) {
            sesameShortcutItem = null;
        } else {
            sesameShortcutItem = new ToolbarItem(scope, R.string.app_options_edit_sesame_shortcuts, null, R.drawable.ic_sesame_24dp, null, new MenuAction(scope, intent), defaultHeader, 0, true, 148);
        }
        this.sesameShortcutItem = sesameShortcutItem;
        this.items = CollectionsKt.listOf(new CategoryItem(scope, 0, 0, str, null, 22));
        if (!apps.isEmpty() && appInfo instanceof AppItem) {
            final String str2 = getContext().getString(R.string.specific_app_shortcuts, appInfo.label);
            final ChangeItem changeItem5 = appInfo.changeItem;
            final String packageName = ((AppItem) appInfo).activity.packageName();
            widgetItem = new SpecificAppHeader(scope, 0, str2, R.drawable.ic_link_diagonal, null, changeItem5, packageName, null, 23, false, false, 1682);
        } else {
            widgetItem = null;
        }
        this.specificAppInfo = widgetItem;
        // The header starts selected exactly when the app is already a folder; release
        // compares against this to detect a change.
        this.isSelected = appInfo instanceof AppItem ? ((AppItem) appInfo).isFolder() : false;
    }

    @Override
    public void addExtraSection(final ItemCollector<?> $this$addFooterItems, List<? extends ListItem> sectionApps) {
        super.addExtraSection($this$addFooterItems, sectionApps);
        final ListItem specificAppInfo;
        specificAppInfo = this.specificAppInfo;
        if (specificAppInfo != null) {
            List<ListItem> list = this.apps;
            LabelAccessor labelAccessor = LabelAccessor.INSTANCE;
            StringBuilder builder = new StringBuilder();
            // Join the labels of the first three apps; the counter stops one past the limit
            int count = 0;
            for (ListItem item : list) {
                if (++count > 3) {
                    break;
                }
                if (count > 1) {
                    builder.append(", ");
                }
                builder.append((CharSequence) labelAccessor.get(item));
            }
            // Example: with apps A, B, C, D and E, the loop breaks when count reaches 4 on D,
            // giving "A, B, C +2". With exactly three apps, count ends at 3 and no suffix is
            // added.
            if (count > 3) {
                builder.append(" +" + (list.size() - 3));
            }
            String string = builder.toString();
            boolean selected = this.isSelected;
            // The row shows the joined labels and starts checked or unchecked according to
            // isSelected.
            addAppRow($this$addFooterItems, specificAppInfo, string, 1,
                    this.defaultHeader, false, null, selected);
        }
    }

    @Override
    public boolean checkIcon() {
        // The item's dialog is shown only when the base check succeeds, and that result is passed
        // through.
        if (super.checkIcon()) {
            homeScreen.getDialogHost().showForItem(this.appInfo, false);
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        super.release();
        final ListItem appInfo;
        appInfo = this.appInfo;
        // Only AppItems have a folder state; a job is launched on the home screen's scope only
        // when the header's final check differs from it.
        if (appInfo instanceof AppItem && ((AppItem) appInfo).isFolder() != this.isSelected) {
            BuildersKt.launch(homeScreen, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FinishSelectionJob(this, null));
        }
        this.suppressUpdates = true;
        selection.updateItems(this.selectedApps, false);
    }

    @Override
    public List<ListItem> sortByRank(final List<? extends ListItem> allItems) {
        ArrayList shortcutItems;
        final String str;
        final ListItem appInfo = this.appInfo;
        str = appInfo.changeItem.packageName;
        // For an app, candidates are items sharing at least one category flag bit with it, or
        // items with the same package. For example, flags 0b0110 and 0b0100 share a bit, while
        // 0b1000 does not.
        if (appInfo instanceof AppItem) {
            long shortcuts = ((AppItem) appInfo).categoryFlags;
            shortcutItems = new ArrayList<>();
            for (final ListItem next : allItems) {
                if (next instanceof AppItem && (((AppItem) next).categoryFlags & shortcuts) != 0L
                        || Intrinsics.areEqual(next.changeItem.packageName, str)) {
                    shortcutItems.add(next);
                }
            }
        } else {
            // For other items, only entries of the same package qualify, and each AppItem among
            // them is preceded by the folder items created for it.
            final ArrayList<ListItem> samePackage = new ArrayList<>();
            for (final ListItem next : allItems) {
                if (Intrinsics.areEqual(next.changeItem.packageName, str)) {
                    samePackage.add(next);
                }
            }
            shortcutItems = new ArrayList<>();
            for (final ListItem next2 : samePackage) {
                if (next2 instanceof AppItem) {
                    shortcutItems.addAll(ShortcutsController.createFolderItem(ShortcutHosts.getShortcutsController(homeScreen), (AppItem) next2, false, true, 2));
                }
                shortcutItems.add(next2);
            }
        }
        final List sorted = CollectionsKt.sortedWith(shortcutItems, ListItem.smartComparator);
        int size = sorted.size();
        List recent;
        // Keep only the last 12 entries of the sorted list
        if (12 >= size) {
            recent = CollectionsKt.toList(sorted);
        } else {
            ArrayList lastItems = new ArrayList<>(12);
            // Random-access lists are indexed directly; other lists are walked with a list
            // iterator from the same start index.
            if (sorted instanceof RandomAccess) {
                for (int i = size - 12; i < size; i++) {
                    lastItems.add(sorted.get(i));
                }
            } else {
                Iterator iterator = sorted.listIterator(size - 12);
                while (iterator.hasNext()) {
                    lastItems.add(iterator.next());
                }
            }
            recent = lastItems;
        }
        // The apps placed on the home screen (its favorites).
        final Iterable iterable = homeScreen.getPreferences().favorites().getItems();
        final ArrayList<AppItem> entries = new ArrayList<>();
        for (Object placed : iterable) {
            // Placed items that are not apps are skipped.
            if (!(placed instanceof AppItem)) {
                continue;
            }
            entries.add((AppItem) placed);
        }
        // Only favorites that also appear in allItems are kept, in favorites order.
        final ArrayList destination = new ArrayList<>();
        for (final AppItem next3 : entries) {
            if (allItems.contains(next3)) {
                destination.add(next3);
            }
        }
        // Favorites come first, followed by the recent tail.
        return CollectionsKt.plus(destination, recent);
    }

    @Override
    public boolean isVisible(final ListItem item) {
        // Returns false for the item itself, for any pinned shortcut, and for a non-pinned
        // shortcut with the same changeItem whose target package is unset or matches the app's
        // activity package; every other item is visible.
        boolean value = true;
        if (!Intrinsics.areEqual(item, this.appInfo)) {
            if (!(item instanceof ShortcutItem)) {
                return value;
            }
            ShortcutItem shortcutItem = (ShortcutItem) item;
            if (!shortcutItem.isPinAction()) {
                boolean sameApp;
                final ListItem appInfo = this.appInfo;
                // A shortcut counts as the app's own only when appInfo is an AppItem.
                if (Intrinsics.areEqual(appInfo.changeItem, shortcutItem.changeItem) && appInfo instanceof AppItem) {
                    String targetPackage = ShortcutItemKt.getTargetPackage(shortcutItem);
                    sameApp = targetPackage == null
                            || Intrinsics.areEqual(targetPackage, ((AppItem) appInfo).activity.packageName());
                } else {
                    sameApp = false;
                }
                if (!sameApp) {
                    return value;
                }
            }
        }
        return false;
    }

    @Override
    public void onAppToggled(ListItem app, boolean checked, ExpandState headerItem) {
        // Toggling the header row updates its ToggleItem in place: the checked flag is set, only
        // that adapter position is refreshed with payload 1, and the loop stops at the first
        // match.
        if (Intrinsics.areEqual(app, this.specificAppInfo)) {
            int size = super.items.size();
            for (int i = 0; i < size; i++) {
                OptionItem item = super.items.get(i);
                if (item instanceof ToggleItem) {
                    ToggleItem toggleItem = (ToggleItem) item;
                    if (Intrinsics.areEqual(toggleItem.dataModel, this.specificAppInfo)) {
                        toggleItem.checked = checked;
                        RecyclerView.Adapter adapter = getRepository().getAdapter();
                        Integer payload = 1;
                        adapter.notifyItemRangeChanged(i, 1, payload);
                        break;
                    }
                }
            }
            // addExtraSection reads isSelected when it adds the header row, so it is updated
            // before rebuild.
            this.isSelected = checked;
            rebuild();
        } else {
            // Unchecking always goes to the base class. Checking goes there too when the popup is
            // locked or the row is in placeholderItems; otherwise the pro dialog opens and the
            // toggle is not passed on.
            if (checked && !this.isLocked && !Intrinsics.areEqual(headerItem, this.placeholderItems)) {
                new ProFeatureDialogs().show();
            } else {
                super.onAppToggled(app, checked, headerItem);
            }
        }
    }

    @Override
    public void addSectionItems(List<OptionItem> items) {
        super.addSectionItems(items);
        if (this.sesameShortcutItem != null) {
            // The entry is inserted at index 0 after the base rows are added, so it leads the
            // list.
            items.add(0, this.sesameShortcutItem);
        }
    }

    public List<ChangeItem> getPlaceholderItems() {
        // The placeholder section holds only the popup's own item.
        return CollectionsKt.listOf(this.appInfo.changeItem);
    }

    @Override
    public List<OptionItem> getAllItems() {
        return this.items;
    }
}
