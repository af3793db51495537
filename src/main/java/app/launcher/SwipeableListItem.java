/*
 * Base for a swipeable page of option rows on the home screen, keyed by a layout position and
 * optionally nested under a parent page. Its collaborators come from Koin through synchronized
 * lazy providers, each resolved on first use. attach binds the item, opens a main-dispatcher
 * coroutine scope and joins the padding listeners. register, also reached through unattach while
 * the page is current, publishes state and rows. dismiss cancels the scope and leaves both
 * registries. Equality, hashing and the attachment check all rest on the key.
 */
package app.launcher;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.ExceptionsKt;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public abstract class SwipeableListItem extends SwipeableBase implements KoinComponent, PaddingManager.PaddingListener {
    /**
     * Parent page for matchesFilter. When it is null, the page is matched against the whole
     * repository instead.
     */
    public final SwipeableListItem parent;
    public boolean dirty;
    /**
     * The only field that equals, hashCode and toString look at.
     */
    public final LayoutPosition key;
    public final HomeScreen host;
    /**
     * Each Lazy below wraps one Koin provider and resolves it once, under a lock, on its first
     * getValue. Construction itself triggers no lookup.
     */
    public final Lazy contextLazy;
    public final Lazy prefsLazy;
    public final Lazy repositoryLazy;
    public final Lazy settingsLazy;
    public final Lazy stateLazy;
    public final Lazy managerLazy;
    public final Lazy registryLazy;
    public final Lazy mapperLazy;
    /**
     * Rows shown by the page. replaceItems swaps entries in place, and register hands the list to
     * the repository.
     */
    public List<OptionItem> items = new ArrayList<>(0);
    /**
     * Null until attach creates a MainScope. dismiss cancels it.
     */
    public CoroutineScope scope;
    public final boolean enabled = true;

    /**
     * Starts empty. syncState publishes it as the current list when a non-sticky page is attached.
     */
    public List defaultItems;
    public final boolean swipeable = true;

    public SwipeableListItem(HomeScreen homeScreen, LayoutPosition layoutPosition, int[] iArr, boolean z, SwipeableListItem swipeableListItem) {
        super(iArr, z);
        this.host = homeScreen;
        this.key = layoutPosition;
        this.parent = swipeableListItem;
        this.contextLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ContextProvider(this, null, null));
        this.prefsLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new SharedPrefsProvider(this, null, null));
        this.repositoryLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new RepositoryProvider(this, null, null));
        this.settingsLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new SettingsProvider(this, null, null));
        this.stateLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new StateProvider(this, null, null));
        this.managerLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ManagerProvider(this, null, null));
        this.registryLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new RegistryProvider(this, null, null));
        this.mapperLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new MapperProvider(this, null, null));
        this.defaultItems = CollectionsKt.emptyList();
    }

    public SwipeableListItem(HomeScreen homeScreen, LayoutPosition layoutPosition, int[] iArr, boolean z, SwipeableListItem swipeableListItem, int i) {
        // Bits in i pick defaults: 4 gives an empty id array, 8 forces the flag to false, and 16
        // takes the parent from the host repository's provideFeed(). For example, i = 20 applies
        // the empty ids and the feed parent but keeps z.
        this(homeScreen, layoutPosition, (i & 4) != 0 ? new int[0] : iArr, (i & 8) != 0 ? false : z, (i & 16) != 0 ? homeScreen.getRepository().provideFeed() : swipeableListItem);
    }

    /** A page that starts attached to no parent page and binds only with ids. */
    public SwipeableListItem(HomeScreen homeScreen, LayoutPosition layoutPosition, int[] iArr) {
        this(homeScreen, layoutPosition, iArr, false, null);
    }

    /** The page's rows under the name the home feed uses. */
    public final List<OptionItem> getHsiList() {
        return this.items;
    }

    public final void setHsiList(List<OptionItem> list) {
        this.items = list;
    }

    public final ItemBinder getSettings() {
        return (ItemBinder) this.settingsLazy.getValue();
    }

    public final PaddingManager getRegistry() {
        return (PaddingManager) this.registryLazy.getValue();
    }

    public final Context getContext() {
        return (Context) this.contextLazy.getValue();
    }

    public final SharedPreferences getPrefs() {
        return (SharedPreferences) this.prefsLazy.getValue();
    }

    public final boolean isAttached() {
        // True when the repository's current page equals this one. Under equals that means the
        // same key object, not necessarily this instance.
        return Intrinsics.areEqual(getRepository().getCurrent(), this);
    }

    @Override
    public void onDataChanged() {
    }

    public Drawable getPlaceholder() {
        return null;
    }

    public final ItemState getState() {
        return (ItemState) this.stateLazy.getValue();
    }

    public final void syncState() {
        // The state is synced first, and then only the attached page publishes anything.
        getState().sync();
        if (isAttached()) {
            ItemState state = getState();
            // Sticky items publish the state's own list once; other items become the current owner and publish their defaults.
            if (this instanceof StickyListItem) {
                // Once stickyActive is set, repeated syncs of a sticky page change nothing until a
                // non-sticky page clears the flag.
                if (!state.stickyActive) {
                    // setValue runs only when the lists differ by equals.
                    if (!Intrinsics.areEqual(state.currentItems.getValue(), state.stickyItems)) {
                        state.currentItems.setValue(state.stickyItems);
                    }
                    state.stickyActive = true;
                }
            } else {
                // Records this page as the latest non-sticky owner. Clearing the flag lets the
                // next sticky sync publish again.
                state.lastItem = this;
                state.stickyActive = false;
                if (!Intrinsics.areEqual(state.currentItems.getValue(), this.defaultItems)) {
                    state.currentItems.setValue(this.defaultItems);
                }
            }
        }
    }

    public boolean canRemove() {
        return false;
    }

    public ToolbarTitle getDecoration() {
        return null;
    }

    @Override
    public void onListChanged(Feed feed, List<? extends ListItem> list, List<? extends ListItem> list2, Collection<? extends ListItem> collection, Collection<? extends ListItem> collection2, boolean z) {
    }

    public boolean onMove(int i, int i2) {
        return false;
    }

    public boolean onSwipeProgress(FloatingActionButton floatingActionButton, float f) {
        return false;
    }

    public void register() {
        // Order: the state is published first, then the binder binds this page, then the rows go
        // to the repository with the flag set.
        syncState();
        getSettings().bind(this);
        getRepository().applyItems(this.items, true);
    }

    public void dismiss() {
        // Skipped before attach, when no scope exists yet. The cancellation message includes the
        // key.
        if (getHolder() != null) {
            CoroutineScopeKt.cancel(getHolder(), ExceptionsKt.CancellationException(new StringBuilder("AQb/wh61duYceEYBbp8[").append(this.key).append("] KQL52A+yavEr").toString(), null));
        }
        // Undoes attach by leaving the padding listeners and the manager.
        getRegistry().listeners.remove(this);
        getManager().remove(this);
    }

    public final void replaceItems(List<ChangeItem> list, List<AppKey> list2) {
        // Read once, so every notifyChanged in this pass follows the attachment state at entry.
        // For example, with three rows where row 1 is a NotifiableItem whose change item is in
        // list, row 1 is re-resolved and, if attached, notifyChanged(1) fires.
        boolean isAttached = isAttached();
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            OptionItem clickInfo = this.items.get(i);
            if (clickInfo instanceof NotifiableItem) {
                // Every NotifiableItem here must also be an ExpandableHolder, or this cast throws
                // ClassCastException.
                ListItem listItem = ((ExpandableHolder) clickInfo).getListItem();
                if (list.contains(listItem.changeItem) || list2.contains(listItem.key)) {
                    // The replacement keeps its index, so the size read before the loop stays
                    // valid.
                    this.items.set(i, getMapper().resolveNotification(this.host, (NotifiableItem) clickInfo));
                    if (isAttached) {
                        getRepository().notifyChanged(i);
                    }
                }
            }
        }
    }

    public final CoroutineScope getHolder() {
        // Null before the first attach.
        CoroutineScope coroutineScope = this.scope;
        if (coroutineScope != null) {
            return coroutineScope;
        }
        return null;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isSwipeable() {
        return this.swipeable;
    }

    @Override
    public void onAttached(PaddingManager paddingView) {
    }

    public void onButtonBound(FloatingActionButton floatingActionButton) {
    }

    public void onButtonUnbound(FloatingActionButton floatingActionButton) {
    }

    @Override
    public void onDetached(PaddingManager paddingView) {
    }

    @Override
    public void onPaddingChanged() {
    }

    public void attach() {
        // Items with an empty id list are only bound when empty lists are allowed.
        if (!(this.ids != null && this.ids.length == 0 && !this.allowEmpty)) {
            getManager().bindItem(this);
        }
        // Each attach makes a new MainScope, and the field keeps only the latest, which dismiss
        // cancels.
        this.scope = CoroutineScopeKt.MainScope();
        getRegistry().listeners.add(this);
    }

    public boolean matchesFilter() {
        SwipeableListItem swipeableListItem = this.parent;
        // A page with a parent delegates to matchesParent, and a root page to matchesAll.
        return swipeableListItem != null ? getRepository().matchesParent(swipeableListItem) : getRepository().matchesAll();
    }

    public void resetDirty() {
        this.dirty = false;
    }

    /** Starts the page's work again; pages without work have nothing to restart. */
    public boolean restartJob() {
        return false;
    }

    /** The page's work is done: its rows are published when it is the page shown. */
    public void unattach() {
        if (isAttached()) {
            register();
        }
    }

    public final AppPreferences getManager() {
        return (AppPreferences) this.managerLazy.getValue();
    }

    public final NotificationDotsController getMapper() {
        return (NotificationDotsController) this.mapperLazy.getValue();
    }

    public final ItemRepository getRepository() {
        return (ItemRepository) this.repositoryLazy.getValue();
    }

    @Override
    public int hashCode() {
        // Hashes the key only, consistent with equals: identical keys give identical hashes.
        return Objects.hash(this.key);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof SwipeableListItem) {
            // Keys compare by reference, not by equals.
            return this.key == ((SwipeableListItem) obj).key;
        }
        return false;
    }

    @Override
    public String toString() {
        return new StringBuilder("Ls(").append(this.key).append(')').toString();
    }

    @Override
    public Koin getKoin() {
        // The providers fall back to this container's root scope unless the item is also a
        // KoinScopeComponent.
        return KoinComponent.DefaultImpls.getKoin(this);
    }
}
