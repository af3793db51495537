/*
 * Builds the option rows for one launcher entry and carries out the option the user taps. The
 * constructor picks rows from the entry's type, its container and the stored preferences. It holds
 * back a range of advanced rows behind a MORE row and loads the rest into the adapter's sorted
 * list. Holders made by createViewHolder send taps to onItemClick, which may record an analytics
 * event and then acts through the host's preferences, dialogs, event bus or coroutine launches.
 * Afterwards it dismisses the sheet unless the option keeps it open. Each row carries an OptionId,
 * whose declaration order sets its position, and an id that tells rows apart.
 */
package app.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import dralalio.launcher.R;
import dralalio.launcher.settings.SettingsActivity;
import dralalio.launcher.util.SwitchCaseException;
import kotlin.Unit;
import dralalio.launcher.widget.WidgetManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

/**
 * Adapter whose rows are Item objects. All fields are set once in the constructor and read by
 * onItemClick and the row factories.
 */
public final class AppOptionsSheet extends SortedListAdapter {
    /**
     * Entry every option acts on, taken from the container's target when the sheet is built.
     */
    public final ListItem entry;
    /**
     * Holder of the entry. Its type (PopupTarget or ButtonConfigHolder) adds rows, and it decides
     * which target the parent pop-up option edits.
     */
    public final TargetHolder container;
    /**
     * Rows whose OptionId ordinal is 31 to 35, kept out of the list until MORE is tapped. It is
     * empty when no such row was built.
     */
    public final List<AppOptionsSheet.Item> expandableItems;
    /**
     * Lazily built MORE row. The same instance is added in the constructor and removed on tap, so
     * the removal finds it.
     */
    public final Lazy fabItem;
    public final HomeScreen host;
    /**
     * Sheet that hosts the list. It is dismissed after most taps, and its sheetRoot is the scene
     * for the MORE transition.
     */
    public final DimmedSheet<?> controller;
    /**
     * Shared sheet state: the container, the layoutPosition read by addActions, and the popupSlot
     * that the pop-up editor clears and widget resizing reads.
     */
    public final SheetState state;
    public final Context context;
    /**
     * Purchase button state, built on the first getHeader call. It supplies the pro row's title,
     * subtitle and click action.
     */
    public final Lazy headerLazy;

    public AppOptionsSheet(HomeScreen homeScreenVar, DimmedSheet<?> appItemVar, SheetState sheetState) {
        // The list starts empty; every row built below is added in one pass at the end of the
        // constructor.
        super(AppOptionsSheet.Item.class, CollectionsKt.emptyList());
        this.host = homeScreenVar;
        this.controller = appItemVar;
        this.state = sheetState;
        this.context = homeScreenVar.context;
        // Entry that reveals the advanced options
        final class MoreItemFactory extends Lambda implements Function0 {
            public MoreItemFactory() {
                super(0);
            }

            @Override
            public Object invoke() {
                return new AppOptionsSheet.ActionItem(OptionId.MORE, R.drawable.ic_expand_more_24dp, null, R.string.pref_advanced, null, 0, null, 0L, 0, false, 1012);
            }
        }
        // getValue is only called when expandable rows exist, so the MORE row is built only then.
        this.fabItem = LazyKt.lazy(new MoreItemFactory());
        this.entry = sheetState.container.getTarget();
        this.container = sheetState.container;
        final class HeaderFactory extends Lambda implements Function0 {
            public HeaderFactory() {
                super(0);
            }

            @Override
            public Object invoke() {
                return AppOptionsSheet.this.host.getPurchases().buildPurchaseButton(true, 5);
            }
        }
        this.headerLazy = LazyKt.lazy(new HeaderFactory());
        List optionItems;
        // Type checks run in order and the first match wins. An entry of none of these types gets
        // no entry-specific rows, only container and footer rows.
        if (this.entry instanceof AppItem) {
            optionItems = new ArrayList();
            addActions(this.entry, optionItems);
        } else if (this.entry instanceof ShortcutItem) {
            ShortcutItem shortcutItem = (ShortcutItem) this.entry;
            OptionId option = OptionId.SHORTCUT_PIN_AND_ADD_TO_APP_LIST;
            ArrayList arrayList = new ArrayList();
            // A pin-action shortcut gets the prominent pop-up edit row. Inside a PopupTarget this
            // row is skipped.
            if (shortcutItem.isPinAction() && !(this.container instanceof PopupTarget)) {
                arrayList.add(createPopUpItem(OptionId.EDIT_POP_UP_PROMINENT, shortcutItem));
            }
            // A shortcut with an icon gets the full rows from addActions, then either a remove row
            // (persistable) or an add-to-app-list row plus a remove-from-feeds row. A shortcut
            // without an icon gets only the two pin rows.
            if (shortcutItem.hasIcon()) {
                addActions(this.entry, arrayList);
                if (shortcutItem.isPersistable()) {
                    arrayList.add(createItem(OptionId.SHORTCUT_REMOVE_FROM_APP_LIST));
                } else {
                    arrayList.add(createItem(option));
                    arrayList.add(createItem(OptionId.SHORTCUT_REMOVE_FROM_FEEDS));
                }
            } else {
                arrayList.add(createItem(OptionId.SHORTCUT_PIN_AND_ADD_TO_FAVORITES));
                arrayList.add(createItem(option));
            }
            optionItems = arrayList;
        } else if (this.entry instanceof WidgetConfig) {
            ArrayList arrayList2 = new ArrayList();
            if (!(this.entry instanceof WidgetConfig)) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // Resize, replace and remove are always offered to widgets. Edit, fill-screen and
            // clock rows depend on the checks below.
            arrayList2.add(createItem(OptionId.WIDGET_RESIZE));
            WidgetManager widgetManager = homeScreenVar.getWidgetManager();
            WidgetConfig widgetTile = (WidgetConfig) this.entry;
            int appWidgetId = widgetTile.getAppWidgetId();
            // getAppWidgetInfo can give null for this id, and then no edit row is added.
            AppWidgetProviderInfo appWidgetInfoVar = widgetManager.getAppWidgetManager().getAppWidgetInfo(appWidgetId);
            // Bit 1 of widgetFeatures marks a reconfigurable widget
            if (appWidgetInfoVar != null && SdkLevel.atLeastP && (appWidgetInfoVar.widgetFeatures & 1) == 1) {
                arrayList2.add(createItem(OptionId.WIDGET_EDIT));
            }
            // Flag 128 drops the fill-screen and clock rows. WIDGET_RESIZE in onItemClick also
            // branches on this flag.
            if (!widgetTile.hasFlag(128)) {
                arrayList2.add(createItem(OptionId.WIDGET_FILL_SCREEN));
                arrayList2.add(createItem(OptionId.WIDGET_REPLACE_CLOCK));
            }
            arrayList2.add(createItem(OptionId.WIDGET_REPLACE));
            arrayList2.add(createItem(OptionId.WIDGET_REMOVE));
            optionItems = arrayList2;
        } else if (this.entry instanceof SesameShortcutItem) {
            optionItems = shortcutItems();
        } else if (this.entry instanceof ShortcutTarget) {
            optionItems = shortcutItems();
        } else {
            optionItems = CollectionsKt.emptyList();
        }
        List containerItems;
        // Container rows are added on top of the entry rows.
        if (this.container instanceof PopupTarget) {
            PopupTarget popupTarget = (PopupTarget) this.container;
            // Only a pinnable parent gets the row that edits the parent pop-up. onItemClick casts
            // the container to PopupTarget for that option, and this branch is where that holds.
            containerItems = popupTarget.target.isPinnable()
                    ? Collections.singletonList(createPopUpItem(OptionId.EDIT_PARENT_POP_UP, popupTarget.target))
                    : CollectionsKt.emptyList();
        } else if (this.container instanceof ButtonConfigHolder) {
            // Three rows for the button's tap action, swipe-up action and icon type.
            // containerItems points at this same list, so the adds after the assignment still land
            // in it.
            ArrayList arrayList3 = new ArrayList();
            arrayList3.add(new ActionItem(OptionId.NIAGARA_BUTTON_TAP_ACTION, R.drawable.ic_gesture_touch, null, R.string.app_option_fab_tap_action, null, 0, null, 0L, 0, false, 1012));
            containerItems = arrayList3;
            arrayList3.add(new ActionItem(OptionId.NIAGARA_BUTTON_SWIPE_UP_ACTION, R.drawable.ic_gesture_swipe_up, null, R.string.app_option_fab_swipe_up_action, null, 0, null, 0L, 0, false, 1012));
            arrayList3.add(new ActionItem(OptionId.NIAGARA_BUTTON_ICON_TYPE, R.drawable.ic_niagara_outlined, null, R.string.app_option_fab_use_niagara_icon, null, 0, null, 0L, 0, false, 1012));
        } else {
            containerItems = CollectionsKt.emptyList();
        }
        // Footer group: a divider built as a plain Item with view type 3, the settings row and,
        // when the purchase state asks for it, the pro row.
        ArrayList arrayList6 = new ArrayList();
        arrayList6.add(new Item(OptionId.LAUNCHER_DIVIDER, ItemDefaults.nextId(), 3));
        arrayList6.add(createItem(OptionId.LAUNCHER_SETTINGS));
        if (homeScreenVar.getPurchases().getState().showProScreen) {
            OptionId option2 = OptionId.LAUNCHER_PRO_SCREEN;
            // This getHeader call builds the purchase button through headerLazy. Mask 940 has bits
            // 16 and 64 clear, so the passed title and summary texts are used as they are. Bits 8
            // and 32 are set, so the resource ids are zeroed.
            CharSequence buttonText = getHeader().title;
            CharSequence buttonSummary = getHeader().subtitle;
            arrayList6.add(new ActionItem(option2, R.drawable.ic_niagara_outlined_with_spark, null, 0, buttonText, 0, buttonSummary, 0L, 0, false, 940));
        }
        // Entry rows, then container rows, then footer. The order shown on screen still follows
        // compareTo, not this concatenation.
        List listPlus = CollectionsKt.plus(CollectionsKt.plus(optionItems, containerItems), arrayList6);
        ArrayList arrayList5 = new ArrayList();
        ArrayList allItems = (ArrayList) listPlus;
        // Advanced options stay hidden behind the "more" entry until it is tapped
        for (Object obj : allItems) {
            int ordinal68 = ((AppOptionsSheet.Item) obj).action.ordinal();
            // Ordinals 31 to 35 inclusive. For example, ordinal 33 is held back while 36 stays
            // visible.
            if (31 <= ordinal68 && ordinal68 < 36) {
                arrayList5.add(obj);
            }
        }
        this.expandableItems = arrayList5;
        SortedList items = this.getItems();
        // With no advanced rows everything goes in at once and no MORE row is made.
        if (this.expandableItems.isEmpty()) {
            items.addAll(listPlus);
        } else {
            ArrayList arrayList4 = new ArrayList();
            for (Object obj2 : allItems) {
                AppOptionsSheet.Item item = (AppOptionsSheet.Item) obj2;
                // Visible rows are those below ordinal 30 or from 36 up. When this filter runs, a
                // row with ordinal 30 is held back from the first view even though it is not in
                // expandableItems.
                if (item.action.ordinal() < 30 || item.action.ordinal() >= 36) {
                    arrayList4.add(obj2);
                }
            }
            // The MORE row stands in for the held-back rows until it is tapped.
            arrayList4.add((AppOptionsSheet.Item) this.fabItem.getValue());
            items.addAll(arrayList4);
        }
    }

    /**
     * Runs the tapped row's option. obj is the view holder that took the tap and view is the
     * tapped view.
     */
    public static final void onItemClick(AppOptionsSheet appOptionsSheetVar, AppOptionsSheet.Item item, Object obj, View view) {
        // Rows whose isChecked is false do nothing. These are plain Items such as dividers, and
        // ActionItems built with bit 512 clear and a false z, such as the NO_UNINSTALL and
        // calendar tip rows (mask 222).
        if (!item.isChecked()) {
            return;
        }
        // The switch row toggles media playback handling for this entry. Only the two media options
        // (MEDIA_COLLAPSED and MEDIA_EXPANDED) may reach it; any other option there throws.
        if (obj instanceof SwitchHolder) {
            // The wanted state is the opposite of what the switch shows now. This instanceof test
            // comes first because SwitchHolder is also an ActionHolder and would otherwise take
            // the else path.
            boolean isChecked = !((SwitchHolder) obj).switchView.isChecked();
            if (item.action != OptionId.MEDIA_COLLAPSED && item.action != OptionId.MEDIA_EXPANDED) {
                throw new SwitchCaseException(item.action);
            }
            boolean changed = false;
            // Without pro, the pro screen opens and the media preference is left alone, so the
            // switch is not flipped.
            if (!appOptionsSheetVar.host.getPurchases().getState().isPro) {
                appOptionsSheetVar.host.getPurchases().openProScreen(null, 1);
            } else {
                if (isChecked) {
                    appOptionsSheetVar.host.getPreferences().media().add(appOptionsSheetVar.entry);
                } else {
                    appOptionsSheetVar.host.getPreferences().media().remove(appOptionsSheetVar.entry);
                }
                changed = true;
            }
            // onBind on the MusicItem flips the switch to match the saved state. The sheet is
            // dismissed at the end either way.
            if (changed) {
                item.onBind((RecyclerView.ViewHolder) obj, view);
            }
        } else {
            // Options named in this switch send one analytics event before their action runs; all
            // others send none.
            AnalyticsManager analyticsManagerVar = appOptionsSheetVar.host.getAnalytics();
            String event;
            switch (item.action) {
                case SUGGESTIONS_REMOVE:
                    event = "details_mu_bl_add";
                    break;
                case SUGGESTIONS_ADD:
                    event = "details_mu_bl_remove";
                    break;
                case BLACKLIST_REMOVE:
                    event = "details_blacklist_remove";
                    break;
                case FAVORITES_ADD:
                case FAVORITES_ADD_FROM_BLACKLIST:
                    event = "details_favorites_add";
                    break;
                case USAGE_STATS:
                    event = "details_usage_stats";
                    break;
                case BLACKLIST_ADD:
                    event = "details_blacklist_add";
                    break;
                case UNINSTALL:
                    event = "details_uninstall";
                    break;
                case MEDIA_COLLAPSED:
                case MEDIA_EXPANDED:
                    event = "details_media_expanded";
                    break;
                case SHORTCUT_PIN_AND_ADD_TO_FAVORITES:
                case SHORTCUT_PIN_AND_ADD_TO_APP_LIST:
                    event = "details_shortcut_add";
                    break;
                default:
                    event = null;
                    break;
            }
            if (event != null) {
                AnalyticsManager.trackEvent$default(analyticsManagerVar, event, null, 2);
            }
            // Each case ends with break, which falls through to dismissing the sheet, or with
            // return, which keeps the sheet open or has already dismissed it.
            switch (item.action) {
                case INSTALL: {
                    Context context = appOptionsSheetVar.context;
                    String packageName = appOptionsSheetVar.entry.changeItem.packageName;
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(new Uri.Builder().scheme("market").authority("details")
                            .appendQueryParameter("id", packageName).build());
                    intent.putExtra("android.intent.extra.REFERRER", new Uri.Builder().scheme("android-app").authority(context.getPackageName()).build());
                    Context context2 = appOptionsSheetVar.context;
                    IntentHelper.prepare(intent, false, 1);
                    // Source bounds and launch options come from the tapped view. When toBundle
                    // gives null, the default bundle for the context is used.
                    intent.setSourceBounds(view == null ? null : LauncherUtils.sourceBoundsOf(view));
                    LaunchAnimations animations = LaunchAnimations.INSTANCE;
                    Bundle optionsBundle = animations.toBundle(view);
                    Bundle bundle = optionsBundle == null ? animations.defaultBundle(context2) : optionsBundle;
                    // A missing handler shows a toast and any other failure shows an error dialog.
                    // The sheet is dismissed in all three outcomes.
                    try {
                        context2.startActivity(intent, bundle);
                        break;
                    } catch (ActivityNotFoundException e10) {
                        Toasts.show(context2, R.string.error_app_not_available, context2, 0);
                        break;
                    } catch (Exception e) {
                        ErrorDialogs.showError(context2, R.string.error_unknown, context2, 0, e, null);
                        break;
                    }
                }
                case EDIT_POP_UP_PROMINENT:
                case EDIT_PARENT_POP_UP:
                case EDIT_POP_UP_EXPANDED: {
                    // EDIT_PARENT_POP_UP edits the PopupTarget's own target, which the constructor
                    // only offers inside a PopupTarget. The other two edit container.getTarget(),
                    // the sheet's entry.
                    ListItem target = item.action == OptionId.EDIT_PARENT_POP_UP
                                    ? ((PopupTarget) appOptionsSheetVar.container).target
                                    : appOptionsSheetVar.container.getTarget();
                    // popupSlot is cleared before the editor job is launched on the host.
                    appOptionsSheetVar.state.popupSlot = null;
                    LauncherUtils.launch(appOptionsSheetVar.host, null, 0, new OpenEditorJob(appOptionsSheetVar, target, null), 3, null);
                    break;
                }
                case SUGGESTIONS_REMOVE:
                    // addActions offers SUGGESTIONS_REMOVE only when the entry is not in
                    // suggestions, so it adds the entry. SUGGESTIONS_ADD is offered only when the
                    // entry is already there, so it removes it.
                    appOptionsSheetVar.host.getPreferences().suggestions().add(appOptionsSheetVar.entry);
                    break;
                case SUGGESTIONS_ADD:
                    appOptionsSheetVar.host.getPreferences().suggestions().remove(appOptionsSheetVar.entry);
                    break;
                case BLACKLIST_REMOVE:
                    appOptionsSheetVar.host.getPreferences().blacklist().remove(appOptionsSheetVar.entry);
                    break;
                case FAVORITES_ADD:
                case FAVORITES_ADD_FROM_BLACKLIST:
                    // Both favorite-add options store the entry in favorites and then launch
                    // RemoveItemJob on the host.
                    appOptionsSheetVar.host.getPreferences().favorites().add(appOptionsSheetVar.entry);
                    LauncherUtils.launch(appOptionsSheetVar.host, null, 0, new RemoveItemJob(appOptionsSheetVar, null), 3, null);
                    break;
                case FAVORITES_EDIT:
                    LauncherUtils.launch(appOptionsSheetVar.host, null, 0, new ReloadJob(appOptionsSheetVar, null), 3, null);
                    break;
                case APP_INFO:
                    // App info is handed to the entry, with bounds and launch options taken from
                    // the tapped view.
                    appOptionsSheetVar.entry.onLayoutChanged(appOptionsSheetVar.host, LauncherUtils.sourceBoundsOf(view), LaunchAnimations.INSTANCE.toBundle(view));
                    break;
                case USAGE_STATS: {
                    ListItem launcherItemVar = appOptionsSheetVar.entry;
                    // addActions adds USAGE_STATS only for AppItem entries, so this requirement
                    // holds for rows it built.
                    if (!(launcherItemVar instanceof AppItem)) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    AppItem appListItemVar = (AppItem) launcherItemVar;
                    Intent intentVar = (Intent) appListItemVar.usageSettingsIntent.getValue();
                    // Stays null when the app offers no usage settings screen
                    Boolean launched = null;
                    if (intentVar != null) {
                        Context context3 = appListItemVar.context;
                        LaunchIntents.prepare(intentVar, false, 1, view);
                        LaunchAnimations animations2 = LaunchAnimations.INSTANCE;
                        Bundle optionsBundle2 = animations2.toBundle(view);
                        Bundle bundle2 = optionsBundle2 == null ? animations2.defaultBundle(context3) : optionsBundle2;
                        boolean started = true;
                        try {
                            context3.startActivity(intentVar, bundle2);
                        } catch (ActivityNotFoundException e5) {
                            Toasts.show(context3, R.string.error_app_not_available, context3, 0);
                            started = false;
                        } catch (Exception e6) {
                            ErrorDialogs.showError(context3, R.string.error_unknown, context3, 0, e6, null);
                            started = false;
                        }
                        launched = started;
                    }
                    // A failed start has already shown its own message. This toast only appears
                    // when the app gave no usage settings intent.
                    if (launched == null) {
                        Context context4 = appListItemVar.context;
                        Toasts.show(context4, R.string.error_unknown, context4, 0);
                    }
                    break;
                }
                case BLACKLIST_ADD:
                case EXPANDED_BLACKLIST_ADD: {
                    HomeScreen homeScreenVar = appOptionsSheetVar.host;
                    ListItem launcherItemVar3 = appOptionsSheetVar.entry;
                    // Both blacklist-add options open the same dialog. addActions picks which of
                    // them is shown from the layout position.
                    DialogLauncher.show$default(homeScreenVar.getDialogHost(), false, null, new BlacklistOptionsAction(launcherItemVar3, homeScreenVar), 3, null);
                    break;
                }
                case UNINSTALL:
                case SHORTCUT_REMOVE_FROM_APP_LIST:
                    // Uninstalling and removing a shortcut from the app list both hand off to the
                    // entry's onDetached with the host.
                    appOptionsSheetVar.entry.onDetached(appOptionsSheetVar.host);
                    break;
                case REMOVE_UNINSTALLED: {
                    // The uninstalled app's entry leaves every list it is in.
                    appOptionsSheetVar.host.getPreferences().removeFromAll(appOptionsSheetVar.entry);
                    break;
                }
                case WIDGET_RESIZE: {
                    // With flag 128, the entry is given to the FeedViewModel in popupSlot and the
                    // sheet dismisses itself; any other slot throws. Without the flag, a widget
                    // preview opens and the sheet stays open.
                    ListItem launcherItemVar2 = appOptionsSheetVar.entry;
                    if (launcherItemVar2 instanceof WidgetConfig) {
                        if (((WidgetConfig) launcherItemVar2).hasFlag(128)) {
                            PopupSlot popupSlotVar = appOptionsSheetVar.state.popupSlot;
                            if (popupSlotVar instanceof FeedViewModel) {
                                ((FeedViewModel) popupSlotVar).widgetTile = (WidgetConfig) appOptionsSheetVar.entry;
                                appOptionsSheetVar.controller.dismiss();
                                return;
                            }
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        WidgetPreviewItem.Companion.show(appOptionsSheetVar.host, appOptionsSheetVar.host.getPreferences().feeds.widget(), false);
                        return;
                    }
                    throw new IllegalArgumentException("Failed requirement.");
                }
                case WIDGET_EDIT:
                    if (appOptionsSheetVar.entry instanceof WidgetConfig) {
                        // The reconfigure job runs in a coroutine launched on the host. The sheet
                        // is dismissed right after launching, without waiting for the job.
                        LauncherUtils.launch(appOptionsSheetVar.host, null, 0, (Function2<CoroutineScope, Continuation<? super Unit>, Object>) (scope, completion) -> new WidgetUpdateJob(appOptionsSheetVar).invoke(scope, completion), 3, null);
                        break;
                    } else {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                case WIDGET_REPLACE_CLOCK: {
                    HomeScreen homeScreenVar2 = appOptionsSheetVar.host;
                    DialogLauncher dialogHost = homeScreenVar2.getDialogHost();
                    SharedPreferences sharedPrefs = homeScreenVar2.getPrefs();
                    // The current swap setting defaults to false. It is passed with the
                    // preferences to the dialog action, and the sheet stays open.
                    boolean swapped = sharedPrefs.getBoolean("dralalio.launcher.key.SWAP_CLOCK_WITH_WIDGET", false);
                    DialogLauncher.show$default(dialogHost, false, null, new SwapClockLambda(swapped, sharedPrefs), 3, null);
                    return;
                }
                case WIDGET_FILL_SCREEN: {
                    DialogLauncher dialogHost = appOptionsSheetVar.host.getDialogHost();
                    WidgetConfig widgetTile = (WidgetConfig) appOptionsSheetVar.entry;
                    // Alignment 1 is passed to the dialog as the current state. The cast holds
                    // because only widget entries get this row.
                    boolean aligned = widgetTile.getAlignment() == 1;
                    DialogLauncher.show$default(dialogHost, false, null, new ResizeLambda(aligned, widgetTile), 3, null);
                    return;
                }
                case WIDGET_REPLACE:
                    // Replacing runs as a coroutine job on the host, and the sheet is dismissed
                    // right after it is launched.
                    LauncherUtils.launch(appOptionsSheetVar.host, null, 0, new ClearLambda(appOptionsSheetVar, null), 3, null);
                    break;
                case WIDGET_REMOVE:
                    appOptionsSheetVar.entry.onDetached(appOptionsSheetVar.host);
                    break;
                case SHORTCUT_PIN_AND_ADD_TO_FAVORITES:
                    // Pinning to favorites is posted to the host's event bus rather than done
                    // here.
                    appOptionsSheetVar.host.getEventBus().post(new PostLambda(appOptionsSheetVar));
                    break;
                case SHORTCUT_PIN_AND_ADD_TO_APP_LIST:
                case SHORTCUT_REMOVE_FROM_FEEDS:
                    // Both options post the same LaunchJobAction, which also receives the tapped
                    // item.
                    appOptionsSheetVar.host.getEventBus().post(new LaunchJobAction(appOptionsSheetVar, item));
                    break;
                case NIAGARA_BUTTON_TAP_ACTION:
                    // Each button row passes its stored preference value to dispatchEvent, which
                    // may stop at a pro dialog.
                    appOptionsSheetVar.dispatchEvent(appOptionsSheetVar.host.getPreferences().shortcuts());
                    break;
                case NIAGARA_BUTTON_SWIPE_UP_ACTION:
                    appOptionsSheetVar.dispatchEvent(appOptionsSheetVar.host.getPreferences().fabSwipeUpAction());
                    break;
                case NIAGARA_BUTTON_ICON_TYPE: {
                    // FAB_ICON_TYPE defaults to 1. Only the value 2 is passed as the current
                    // choice to the dialog.
                    boolean niagaraIcon = appOptionsSheetVar.host.getPrefs().getInt("dralalio.launcher.key.FAB_ICON_TYPE", 1) == 2;
                    DialogLauncher.show$default(appOptionsSheetVar.host.getDialogHost(), false, null, new FabIconLambda(appOptionsSheetVar, niagaraIcon), 3, null);
                    return;
                }
                case MORE: {
                    // Reveal the advanced options and drop the "more" entry
                    TransitionManager.beginDelayedTransition(appOptionsSheetVar.controller.sheetRoot, null);
                    SortedList items = appOptionsSheetVar.getItems();
                    // The expanded divider gets a fresh id. It and the held-back rows are placed
                    // by OptionId order, so they appear among the existing rows rather than at the
                    // end.
                    items.add(appOptionsSheetVar.new Item(OptionId.EXPANDED_DIVIDER, ItemDefaults.nextId(), 3));
                    items.addAll(appOptionsSheetVar.expandableItems);
                    AppOptionsSheet.Item moreItem = (AppOptionsSheet.Item) appOptionsSheetVar.fabItem.getValue();
                    // Nothing is removed when the "more" item is no longer in the list, for
                    // example after a repeated tap.
                    items.remove(moreItem);
                    return;
                }
                case EDIT_ICON_OR_NAME:
                    // Constructing LabelRenamer is the whole action, and the sheet is not
                    // dismissed here.
                    new LabelRenamer(appOptionsSheetVar.host, appOptionsSheetVar.host, appOptionsSheetVar.entry);
                    return;
                case LAUNCHER_SETTINGS:
                    // Settings open from the host's context, with the tapped view passed along.
                    SettingsActivity.Companion.open(appOptionsSheetVar.host.context, view);
                    break;
                case LAUNCHER_PRO_SCREEN:
                    // Forwards the click to the purchase header's click action.
                    appOptionsSheetVar.getHeader().onClick.invoke(view);
                    break;
                default:
                    // Any other option throws. Rows built with mask 222 never get this far, since
                    // they stop at the isChecked check.
                    throw new SwitchCaseException(item.action);
            }
        }
        // Reached after every break above, including the switch-row path.
        appOptionsSheetVar.controller.dismiss();
    }

    /**
     * Appends the rows for an app-like entry, in groups guarded by the entry's state and the
     * sheet's layout position.
     */
    public final void addActions(ListItem targetVar, List<AppOptionsSheet.Item> list) {
        ListItem targetVar2 = targetVar;
        // An entry that isn't allowed gets only install and remove rows; nothing else is checked.
        if (!targetVar2.isAllowed()) {
            list.add(createItem(OptionId.INSTALL));
            list.add(createItem(OptionId.REMOVE_UNINSTALLED));
            return;
        }
        LayoutPosition layoutPosition = this.state.layoutPosition;
        PreferencesSnapshot preferencesSnapshotVar = this.host.getPreferences();
        boolean isHome = layoutPosition == LayoutPosition.HOME;
        // Membership in favorites, blacklist and suggestions is read once from the preferences
        // snapshot and drives the rows below.
        boolean isFavorite = CollectionsKt.contains(preferencesSnapshotVar.favorites().items, targetVar2);
        boolean isBlacklisted = CollectionsKt.contains(preferencesSnapshotVar.blacklist().items, targetVar2);
        boolean isSuggested = CollectionsKt.contains(preferencesSnapshotVar.suggestions().items, targetVar2);
        boolean isApp = targetVar2 instanceof AppItem;
        boolean isDisabled = false;
        if (isApp && ((AppItem) targetVar2).isDisabled) {
            isDisabled = true;
        }
        boolean isEditFeed = layoutPosition == LayoutPosition.EDIT_FEED;
        if (isApp) {
            list.add(createItem(OptionId.APP_INFO));
            if (isDisabled) {
                // Mask 222 sets bits 2, 4, 8 and 16, so this row has no icon or title. Its summary
                // comes from the explanation resource, its view type is the passed 4, and it is
                // not checked, so taps are ignored.
                list.add(new ActionItem(OptionId.NO_UNINSTALL, 0, null, 0, null, R.string.app_options_system_app_explanation, null, 0L, 4, false, 222));
            } else {
                list.add(createItem(OptionId.UNINSTALL));
            }
            // Bit 16384 of categoryFlags adds the calendar tip row, built like the system-app
            // explanation.
            if ((((AppItem) targetVar2).categoryFlags & 16384L) == 16384L) {
                list.add(new ActionItem(OptionId.CALENDAR_LAUNCH_TIP, 0, null, 0, null, R.string.pref_calendar_agenda_launch_tip_long, null, 0L, 4, false, 222));
            }
        }
        // In the feed editor, only the app info, uninstall and tip rows are offered.
        if (isEditFeed) {
            return;
        }
        list.add(createItem(OptionId.EDIT_ICON_OR_NAME));
        if (isApp) {
            // Blacklisted apps get a remove row. Otherwise the add row depends on position:
            // EXPANDED_BLACKLIST_ADD on HOME, BLACKLIST_ADD elsewhere.
            if (isBlacklisted) {
                list.add(createItem(OptionId.BLACKLIST_REMOVE));
            } else if (!isHome) {
                list.add(createItem(OptionId.BLACKLIST_ADD));
            } else {
                list.add(createItem(OptionId.EXPANDED_BLACKLIST_ADD));
            }
        }
        // usageSettingsIntent is read here and again on tap. The row appears only when it yields
        // an intent.
        if (isApp && ((Intent) ((AppItem) targetVar2).usageSettingsIntent.getValue()) != null) {
            list.add(createItem(OptionId.USAGE_STATS));
        }
        // An entry already in suggestions gets SUGGESTIONS_ADD in any position. A non-favorite on
        // HOME that is in the hidden list gets SUGGESTIONS_REMOVE instead.
        if (isSuggested) {
            list.add(createItem(OptionId.SUGGESTIONS_ADD));
        } else if (isHome && !isFavorite && CollectionsKt.contains(this.host.getPreferences().hidden().items, targetVar2)) {
            list.add(createItem(OptionId.SUGGESTIONS_REMOVE));
        }
        // Exactly one favorites row is added: edit for favorites, the blacklist variant for
        // blacklisted entries, plain add otherwise.
        if (isFavorite) {
            list.add(createItem(OptionId.FAVORITES_EDIT));
        } else if (isBlacklisted) {
            list.add(createItem(OptionId.FAVORITES_ADD_FROM_BLACKLIST));
        } else {
            list.add(createItem(OptionId.FAVORITES_ADD));
        }
        // The pop-up edit row is skipped for pin-action shortcuts and inside a pop-up container.
        if (!((targetVar2 instanceof ShortcutItem && ((ShortcutItem) targetVar2).isPinAction()) || (this.container instanceof PopupTarget))) {
            list.add(createPopUpItem(OptionId.EDIT_POP_UP_EXPANDED, targetVar2));
        }
        // A pro user with the entry in the media list gets a checked MEDIA_COLLAPSED row. A
        // non-pro app whose flags have bit 16 gets an unchecked MEDIA_COLLAPSED. Every other case,
        // including non-apps outside the list, gets an unchecked MEDIA_EXPANDED.
        boolean mediaEnabled = CollectionsKt.contains(preferencesSnapshotVar.media().items, targetVar2)
                && this.host.getPurchases().getState().isPro;
        long status = isApp
                ? ((AppItem) targetVar2).categoryFlags
                : 0L;
        if (!mediaEnabled && (status & 16L) != 16L) {
            list.add(createMediaItem(OptionId.MEDIA_EXPANDED, false));
        } else {
            list.add(createMediaItem(OptionId.MEDIA_COLLAPSED, mediaEnabled));
        }
    }

    /**
     * Builds a pop-up edit row titled with the target's name through the pop_up_edit format
     * string. Mask 1004 keeps that text title and loads the icon from its resource. Options other
     * than the three listed throw.
     */
    public final AppOptionsSheet.Item createPopUpItem(OptionId optionId, ListItem targetVar) {
        List listOf = CollectionsKt.listOf(new OptionId[]{OptionId.EDIT_POP_UP_PROMINENT, OptionId.EDIT_POP_UP_EXPANDED, OptionId.EDIT_PARENT_POP_UP});
        if (listOf.contains(optionId)) {
            String string = this.context.getString(R.string.pop_up_edit, targetVar.name);
            return new ActionItem(optionId, R.drawable.ic_pop_up, null, 0, string, 0, null, 0L, 0, false, 1004);
        }
        throw new IllegalArgumentException("Failed requirement.");
    }

    /**
     * Hands the preference value to a WidgetPickerAction through the item repository. When the pro
     * check stops it, a dialog built with the purchase manager is shown instead and nothing is
     * enqueued.
     */
    public final void dispatchEvent(FeedPages event) {
        // Type 11 is only available to pro users
        if (event.kind == 11
                && !this.host.getPurchases().getState().isPro) {
            PurchaseManager purchasesVar = this.host.getPurchases();
            DialogLauncher.show$default(this.host.getDialogHost(), false, null, new OpenProScreenAction(purchasesVar), 3, null);
            return;
        }
        this.host.getItemRepository().enqueue(new WidgetPickerAction(this.host, event));
    }

    /**
     * Stops any animation still attached to the holder's item view.
     */
    public void hAoTjcGkZZ3dvWbHefBzY4tf60(RecyclerView.ViewHolder holder) {
        holder.itemView.clearAnimation();
    }

    /**
     * Two pin rows shared by SesameShortcutItem and ShortcutTarget entries. Each call builds new
     * rows with new ids.
     */
    public final List<AppOptionsSheet.Item> shortcutItems() {
        return CollectionsKt.listOf(new AppOptionsSheet.Item[]{createItem(OptionId.SHORTCUT_PIN_AND_ADD_TO_FAVORITES),
                createItem(OptionId.SHORTCUT_PIN_AND_ADD_TO_APP_LIST)});
    }

    /**
     * Builds the switch row for the two media options with a fresh id and view type 1. checked
     * sets the switch's first state; any other option throws.
     */
    public final MusicItem createMediaItem(OptionId option, boolean checked) {
        if (option == OptionId.MEDIA_COLLAPSED || option == OptionId.MEDIA_EXPANDED) {
            long id = ItemDefaults.nextId();
            Context context = this.context;
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_music_note_24dp);
            CharSequence title = this.context.getText(R.string.app_options_music);
            CharSequence summary = this.context.getText(R.string.app_options_music_summary);
            return new MusicItem(option, id, 1, drawable, title, summary, checked);
        }
        throw new SwitchCaseException(option);
    }

    @Override
    public SortedListAdapter.ItemViewHolder createViewHolder(View view, int i) {
        switch (i) {
            case R.layout.details_sheet_tile_secondary:
                return new ActionHolder(view);
            case R.layout.dialog_sheet_tile_divider:
                return new DividerHolder(view);
            case R.layout.dialog_sheet_tile_no_selection_indicator:
                return new ActionHolder(view);
            case R.layout.dialog_sheet_tile_switch:
                return new SwitchHolder(view);
            default:
                throw new SwitchCaseException(i);
        }
    }

    /**
     * Maps each option to its icon, title and summary. Options not listed throw, as do the pop-up
     * options, which have their own factory; MEDIA_COLLAPSED and MEDIA_EXPANDED fall through to a
     * plain music entry (createMediaItem builds their switch rows).
     */
    public final AppOptionsSheet.Item createItem(OptionId option) {
        // INSTALL and LAUNCHER_SETTINGS are matched before the switches. Most rows use mask 1012:
        // the icon and title are loaded from resources, there is no summary, a fresh id, view type
        // 2 and a checked state.
        if (option == OptionId.INSTALL) {
            return new ActionItem(option, R.drawable.ic_get_app_24dp, null, R.string.app_options_install, null, 0, null, 0L, 0, false, 1012);
        }
        if (option == OptionId.LAUNCHER_SETTINGS) {
            return new ActionItem(option, R.drawable.settings_gear, null, R.string.pref_title, null, 0, null, 0L, 0, false, 1012);
        }
        switch (option) {
            case SUGGESTIONS_REMOVE:
                // Mask 980 differs from 1012 only in bit 32. The summary resource is kept and
                // loaded, so these rows show a second line.
                return new ActionItem(option, R.drawable.ic_block_white_24dp, null, R.string.app_options_suggestion_remove, null, R.string.app_options_suggestion_remove_summary, null, 0L, 0, false, 980);
            case SUGGESTIONS_ADD:
                return new ActionItem(option, R.drawable.ic_done_24dp, null, R.string.app_options_suggestions_add, null, R.string.app_options_suggestions_add_summary_v2, null, 0L, 0, false, 980);
            case BLACKLIST_REMOVE:
                return new ActionItem(option, R.drawable.ic_visibility_24dp, null, R.string.app_options_blacklist_remove, null, R.string.app_options_shortcut_add, null, 0L, 0, false, 980);
            default:
                switch (option) {
                    case FAVORITES_ADD:
                    case SHORTCUT_PIN_AND_ADD_TO_FAVORITES:
                        return new ActionItem(option, R.drawable.ic_star, null, R.string.app_options_favorite, null, 0, null, 0L, 0, false, 1012);
                    case FAVORITES_EDIT:
                        return new ActionItem(option, R.drawable.ic_star, null, R.string.app_options_edit_favorites, null, 0, null, 0L, 0, false, 1012);
                    case FAVORITES_ADD_FROM_BLACKLIST:
                        return new ActionItem(option, R.drawable.ic_star, null, R.string.app_options_favorite,
                                null, R.string.app_options_favorite_from_blacklist_summary,
                                null, 0L, 0, false, 980);
                    case APP_INFO:
                        return new ActionItem(option, R.drawable.ic_info_24dp, null, R.string.app_options_info, null, 0, null, 0L, 0, false, 1012);
                    case USAGE_STATS:
                        return new ActionItem(option, R.drawable.ic_hourglass_24dp, null, R.string.app_options_show_usage_stats, null, 0, null, 0L, 0, false, 1012);
                    case BLACKLIST_ADD:
                        return new ActionItem(option, R.drawable.ic_eye_crossed_24dp, null, R.string.app_options_app_list_blacklist_add, null, 0, null, 0L, 0, false, 1012);
                    default:
                        switch (option) {
                            case UNINSTALL:
                                return new ActionItem(option, R.drawable.ic_delete_24dp, null, R.string.app_options_uninstall, null, 0, null, 0L, 0, false, 1012);
                            case REMOVE_UNINSTALLED:
                                return new ActionItem(option, R.drawable.ic_clear_24dp, null, R.string.app_options_remove, null, 0, null, 0L, 0, false, 1012);
                            case MEDIA_COLLAPSED:
                                break;
                            case WIDGET_RESIZE:
                                return new ActionItem(option, R.drawable.ic_crop_24dp, null, R.string.app_options_widget_resize, null, 0, null, 0L, 0, false, 1012);
                            case WIDGET_EDIT:
                                return new ActionItem(option, R.drawable.ic_edit_24dp, null, R.string.pref_custom_widget_reconfigure, null, 0, null, 0L, 0, false, 1012);
                            case WIDGET_REPLACE_CLOCK:
                                return new ActionItem(option, R.drawable.ic_autorenew_24dp, null, R.string.widget_replace_clock, null, 0, null, 0L, 0, false, 1012);
                            case WIDGET_FILL_SCREEN:
                                return new ActionItem(option, R.drawable.ic_double_arrow_horizontal_24dp, null, R.string.app_options_widget_fill_screen, null, 0, null, 0L, 0, false, 1012);
                            case WIDGET_REPLACE:
                                return new ActionItem(option, R.drawable.ic_widget_24dp, null, R.string.pref_custom_widget_replace, null, 0, null, 0L, 0, false, 1012);
                            case WIDGET_REMOVE:
                            case SHORTCUT_REMOVE_FROM_APP_LIST:
                                return new ActionItem(option, R.drawable.ic_delete_24dp, null, R.string.app_options_remove,
                                        null, 0, null, 0L, 0, false, 1012);
                            case SHORTCUT_PIN_AND_ADD_TO_APP_LIST:
                                return new ActionItem(option, R.drawable.ic_alphabet_24dp, null, R.string.app_options_shortcut_add,
                                        null, 0, null, 0L, 0, false, 1012);
                            case SHORTCUT_REMOVE_FROM_FEEDS:
                                return new ActionItem(option, R.drawable.ic_delete_24dp, null,
                                        R.string.app_options_app_list_blacklist_add_shortcut, null, 0,
                                        null, 0L, 0, false, 1012);
                            default:
                                switch (option) {
                                    case MEDIA_EXPANDED:
                                        break;
                                    case EDIT_ICON_OR_NAME:
                                        return new ActionItem(option, R.drawable.ic_brush_24dp, null,
                                                R.string.app_options_edit_icon_or_name, null, 0,
                                                null, 0L, 0, false, 1012);
                                    case EXPANDED_BLACKLIST_ADD:
                                        return new ActionItem(option, R.drawable.ic_eye_crossed_24dp, null,
                                                R.string.app_options_app_list_blacklist_add, null, 0,
                                                null, 0L, 0, false, 1012);
                                    default:
                                        throw new SwitchCaseException(option);
                                }
                                break;
                        }
                        return new ActionItem(option, R.drawable.ic_music_note_24dp, null, R.string.app_options_music, null, 0, null, 0L, 0, false, 1012);
                }
        }
    }

    /**
     * The first call builds the purchase button state; later calls return that same object. The
     * pro row's texts and its click therefore come from one header.
     */
    public final PurchaseManager.PurchaseButtonState getHeader() {
        return (PurchaseManager.PurchaseButtonState) this.headerLazy.getValue();
    }

    /**
     * Base row holding option, id and view type. On its own it serves as a divider and ignores
     * taps, since isChecked returns false.
     */
    public class Item implements SortedListAdapter.SortedItem {
        public final OptionId action;
        public final long itemId;
        public final int viewType;

        public Item(OptionId option, long j, int i) {
            this.action = option;
            this.itemId = j;
            this.viewType = i;
        }

        @Override
        public int getItemType() {
            // IconMapper turns the stored view type into 0 to 3, which picks the layout; any other
            // result throws.
            int IMap = IconMapper.map(viewType);
            if (IMap == 0) {
                return R.layout.dialog_sheet_tile_switch;
            }
            if (IMap == 1) {
                return R.layout.dialog_sheet_tile_no_selection_indicator;
            }
            if (IMap == 2) {
                return R.layout.dialog_sheet_tile_divider;
            }
            if (IMap == 3) {
                return R.layout.details_sheet_tile_secondary;
            }
            throw new NoWhenBranchMatchedException();
        }

        @Override
        public boolean areItemsTheSame(Object o) {
            AppOptionsSheet.Item listVar = (AppOptionsSheet.Item) o;
            return itemId == listVar.itemId;
        }

        public boolean isChecked() {
            return false;
        }

        @Override
        public int compareTo(Object o) {
            AppOptionsSheet.Item listVar = (AppOptionsSheet.Item) o;
            int iCompareTo = action.compareTo(listVar.action);
            if (iCompareTo == 0) {
                return 0;
            }
            return iCompareTo;
        }

        public void onBind(RecyclerView.ViewHolder holder, View content) {
        }

        /**
         * Always false, so a row found to be the same by id is always treated as changed.
         */
        @Override
        public boolean areContentsTheSame(Object o) {
            return false;
        }
    }

    /**
     * Row with icon, title, summary and a tap flag. Resources are resolved once in the
     * constructor, using the sheet's context.
     */
    public class ActionItem extends AppOptionsSheet.Item {
        public final CharSequence title;
        public final CharSequence summary;
        public boolean isChecked;
        public final Drawable icon;

        // Each set bit in i makes the matching argument fall back to its default
        public ActionItem(OptionId optionVar, int iconResVar, Drawable iconVar, int titleResVar, CharSequence titleVar, int summaryResVar, CharSequence summaryVar, long j, int iViewType, boolean z, int i) {
            // Trace for mask 1012: bits 4, 16, 32, 64, 128, 256 and 512 are set, while bits 2 and
            // 8 are clear. The given icon and title ids are kept and loaded, the summary is null,
            // the id comes from ItemDefaults.nextId(), the view type is 2, and the row is checked.
            super(optionVar, (i & 128) != 0 ? ItemDefaults.nextId() : j, (i & 256) != 0 ? 2 : iViewType);
            int iconRes = (i & 2) != 0 ? 0 : iconResVar;
            // When a value is resolved from resources, id 0 gives null. The same holds for the
            // title and summary strings below.
            Drawable drawable = (i & 4) != 0
                    ? iconRes != 0 ? ContextCompat.getDrawable(AppOptionsSheet.this.context, iconRes) : null
                    : iconVar;
            int titleRes = (i & 8) != 0 ? 0 : titleResVar;
            CharSequence titleText = (i & 16) != 0
                    ? titleRes != 0 ? AppOptionsSheet.this.context.getString(titleRes) : null
                    : titleVar;
            int summaryRes = (i & 32) != 0 ? 0 : summaryResVar;
            CharSequence summaryText = (i & 64) != 0
                    ? summaryRes != 0 ? AppOptionsSheet.this.context.getString(summaryRes) : null
                    : summaryVar;
            boolean checked = (i & 512) != 0 ? true : z;
            this.title = titleText;
            this.summary = summaryText;
            this.isChecked = checked;
            // Any icon is wrapped in a ScaledDrawable with factor 0.6666667f. No icon leaves null,
            // which ActionHolder then sets as the image.
            this.icon = drawable != null ? new ScaledDrawable(drawable, 0.6666667f) : null;
        }

        @Override
        public final boolean isChecked() {
            return this.isChecked;
        }
    }

    /**
     * Switch row for the media options. Its checked field is the switch state and is kept apart
     * from isChecked.
     */
    public final class MusicItem extends AppOptionsSheet.ActionItem {
        public final boolean checked;

        public MusicItem(OptionId option, long j, int i, Drawable drawableVar, CharSequence charSequenceVar, CharSequence charSequenceVar2, boolean z) {
            // Mask 554 sets bits 2, 8, 32 and 512, with bits 4, 16, 64, 128 and 256 clear. The
            // passed drawable, title, summary, id and view type are used as given, and isChecked
            // is true, so taps reach onItemClick.
            super(option, 0, drawableVar, 0, charSequenceVar, 0, charSequenceVar2, j, i, false, 554);
            this.checked = z;
        }

        @Override
        public void onBind(RecyclerView.ViewHolder holder, View content) {
            ((SwitchHolder) holder).switchView.toggle();
        }
    }

    /**
     * Holder for divider rows. Taps are wired to onItemClick like the other holders, where plain
     * Items stop at the isChecked check; bind sets nothing.
     */
    public final class DividerHolder
            extends SortedListAdapter.ItemViewHolder<AppOptionsSheet.Item> {
        public DividerHolder(View view) {
            super(view);
            AppOptionsSheet.this.bindClickListener(this, view,
                    (v, item) -> { onItemClick(AppOptionsSheet.this, (Item) item, this, (View) v); return Unit.INSTANCE; });
        }

        @Override
        public void bind(AppOptionsSheet.Item item) {
        }
    }

    public class ActionHolder
            extends SortedListAdapter.ItemViewHolder<AppOptionsSheet.ActionItem> {
        /**
         * Any of these views may be missing from a layout, so each is null-checked before use.
         */
        public final ImageView iconView;
        public final TextView titleView;
        public final TextView summaryView;

        public ActionHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(R.id.icon_image_view);
            this.titleView = (TextView) view.findViewById(R.id.header_text_view);
            this.summaryView = (TextView) view.findViewById(R.id.secondary_text_view);
            // The listener passes this holder as obj, which onItemClick uses to tell switch rows
            // from the rest.
            AppOptionsSheet.this.bindClickListener(this, view,
                    (v, item) -> { onItemClick(AppOptionsSheet.this, (Item) item, this, (View) v); return Unit.INSTANCE; });
            ImageView imageViewVar = this.iconView;
            if (imageViewVar != null) {
                imageViewVar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void bind(AppOptionsSheet.ActionItem t) {
            ImageView view = this.iconView;
            if (view != null) {
                view.setImageDrawable(t.icon);
            }
            TextView titleView = this.titleView;
            if (titleView != null) {
                titleView.setText(t.title);
            }
            TextView summaryView = this.summaryView;
            if (summaryView != null) {
                CharSequence summary = t.summary;
                // An empty or null summary hides the line with GONE instead of leaving a blank
                // gap.
                boolean hasSummary = summary != null && summary.length() != 0;
                summaryView.setVisibility(hasSummary ? View.VISIBLE : View.GONE);
                if (hasSummary) {
                    summaryView.setText(summary);
                }
            }
        }
    }

    public final class SwitchHolder extends AppOptionsSheet.ActionHolder {
        public final SwitchCompat switchView;

        /**
         * Same views as ActionHolder plus the compound button. Items bound here must be MusicItem,
         * since bind casts to it.
         */
        public SwitchHolder(View view) {
            super(view);
            this.switchView = (SwitchCompat) view.findViewById(R.id.compound_button);
        }

        @Override
        public void bind(AppOptionsSheet.ActionItem t) {
            super.bind(t);
            // The switch first shows the item's checked value. Later taps change it through
            // MusicItem.onBind, not by rebinding.
            switchView.setChecked(((MusicItem) t).checked);
        }
    }
}
