/*
 * Builds the contents of a dialog sheet from a list of selectable tiles, messages, subheaders and
 * buttons, and reports which values were selected. A caller passes a configure function. Each
 * build() makes a fresh Builder through createBuilder(), lets configure fill in its title, items
 * and flags, then freezes them into a BuilderResult and records which selectable items start
 * selected. The suspending build(host, continuation) override hands that result to a
 * SelectionSheetAdapter. Later, onDismiss() passes the recorded selection to the stored callback
 * unless the result asks to ignore dismissal and forceCallback is false. The static $default
 * helpers take a bit mask in which each set bit swaps one argument for its default before an item
 * is added.
 */
package app.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import dralalio.launcher.ui.ButtonDefaultBackground;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import androidx.core.content.ContextCompat;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Dialog used to let the users select one or multiple options in a list
 */
public class SelectionSheet<ItemId> extends PopupSlot {
    /** Result obtained by {@link #build()}, or null if nothing is built yet */
    public BuilderResult<ItemId> result;

    /** Set to true if the selection callback must be issued even on dismiss */
    public boolean forceCallback;

    /**
     * Source of the strings and drawables used by each builder that createBuilder() makes.
     */
    public final Context context;
    /**
     * Runs on a fresh Builder at each build(), so the sheet's items are recomputed from scratch
     * every time rather than carried over from an earlier build.
     */
    public final Function1<SelectionSheet<ItemId>.Builder, Unit> configure;

    /** List of currently selected items from the latest build */
    public Collection<? extends ItemId> selectedItems;

    public SelectionSheet(Context context,
            Function1<? super SelectionSheet<ItemId>.Builder, Unit> configure) {
        this.context = context;
        // The raw cast only narrows the wildcard type so configure can be stored and invoked with
        // this class's Builder. No conversion of the function happens.
        this.configure = (Function1<SelectionSheet<ItemId>.Builder, Unit>) (Function1) configure;
        // Starts as an empty, non-null collection so readers see no selection before the first
        // build().
        selectedItems = CollectionsKt.emptyList();
    }

    /** Extracts the selected items in the list */
    public final Collection<ItemId> collectSelectedIds(Iterable<? extends SheetList.SheetItem> items) {
        // Keeps only items that are SelectableItem, marked selected and holding a non-null value,
        // in list order. For [header, A selected with "a", B unselected with "b", C selected with
        // null] the result is ["a"].
        Collection<ItemId> collection = new ArrayList<>();
        for (SheetList.SheetItem item : items) {
            SheetList.SelectableItem selectable;
            Object value;
            if (item instanceof SheetList.SelectableItem
                    && (selectable = (SheetList.SelectableItem) item).selected) {
                value = selectable.value;
            } else {
                value = null;
            }
            // A selected item without a value is skipped the same way as an unselected one, so
            // null never enters the result.
            if (value == null) {
                continue;
            }
            // Unchecked cast: the value is taken to be of the ItemId type that was given to the
            // add methods.
            collection.add((ItemId) value);
        }
        return collection;
    }

    /** Builds the selection result */
    public final BuilderResult<ItemId> build() {
        // createBuilder() is public and not final, so a subclass may supply a Builder subclass
        // such as Scope. configure then fills whichever builder is returned.
        SelectionSheet<ItemId>.Builder builder = createBuilder();
        configure.invoke(builder);
        CharSequence title = builder.title;
        // The title is the only required setting. If configure never calls setTitle or assigns
        // title, build() fails here before any state is changed.
        if (title == null) {
            throw new IllegalStateException("Title cannot be null");
        }
        List items = builder.items;
        BuilderResult builderResult;
        // The small image is passed as null and fullyExpandOnOpen as false. The remaining fields
        // are copied from the builder as configure left them.
        builderResult = new BuilderResult<>(title, null, builder.tintSmallImage, items, builder.selectionCallback,
                builder.closeOnSelection, builder.ignoreSelectionOnDismiss, builder.showProBadge, false);
        // Stored so onDismiss() can reach the callback and flags of the latest build.
        result = builderResult;
        // Computed from the items as configured, so the initial checked state set by the add
        // methods or by selectItem() becomes the starting selection.
        selectedItems = collectSelectedIds(items);
        return builderResult;
    }

    /** Creates the builder for the dialog before the user can configure it */
    public SelectionSheet<ItemId>.Builder createBuilder() {
        return new Builder(context);
    }

    @Override
    public Object build(ContainerHost host,
            Continuation<? super BaseController<? extends PopupSlot>> continuation) {
        // Returns the adapter directly without suspending, and continuation is not used. Each call
        // reruns build(), which replaces result and selectedItems.
        return new SelectionSheetAdapter<>(host, this, build());
    }

    @Override
    public void onDismiss() {
        // Nothing has been built yet, so there is no callback to call.
        BuilderResult<ItemId> builderResult = result;
        if (builderResult == null) {
            return;
        }
        // forceCallback overrides ignoreSelectionOnDismiss. With ignore true and force false
        // nothing is called; with force true the callback runs whatever the flag says.
        if (forceCallback || !builderResult.ignoreSelectionOnDismiss) {
            Function2 callback = builderResult.multiSelectionCompleteCallback;
            if (callback != null) {
                // The sheet itself is passed first, followed by the collection currently held in
                // selectedItems.
                callback.invoke(this, selectedItems);
            }
        }
    }

    /** Configuration built with {@link Builder} */
    public static final class BuilderResult<ItemId> {
        /**
         * Never null when made by build(), which rejects a null title. hashCode() dereferences it
         * directly.
         */
        public final CharSequence title;
        public final Drawable smallImage;
        public final boolean tintSmallImage;
        public final List<SheetList.SheetItem> items;
        public final Function2<SelectionSheet<ItemId>, Collection<? extends ItemId>, Unit> multiSelectionCompleteCallback;
        public final boolean closeOnSelection;
        public final boolean ignoreSelectionOnDismiss;
        public final boolean showProBadge;
        public final boolean fullyExpandOnOpen;

        public BuilderResult(CharSequence title, Drawable smallImage, boolean tintSmallImage,
                List<? extends SheetList.SheetItem> items,
                Function2<? super SelectionSheet<ItemId>, ? super Collection<? extends ItemId>, Unit> multiSelectionCompleteCallback,
                boolean closeOnSelection, boolean ignoreSelectionOnDismiss, boolean showProBadge, boolean fullyExpandOnOpen) {
            this.title = title;
            this.smallImage = null;
            this.tintSmallImage = tintSmallImage;
            // The cast does not copy, so a result made by build() holds the builder's own item
            // list.
            this.items = (List<SheetList.SheetItem>) items;
            this.multiSelectionCompleteCallback = (Function2<SelectionSheet<ItemId>, Collection<? extends ItemId>, Unit>) (Function2) multiSelectionCompleteCallback;
            this.closeOnSelection = closeOnSelection;
            this.ignoreSelectionOnDismiss = ignoreSelectionOnDismiss;
            this.showProBadge = showProBadge;
            this.fullyExpandOnOpen = fullyExpandOnOpen;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof BuilderResult)) {
                return false;
            }
            BuilderResult other = (BuilderResult) o;
            // Intrinsics.areEqual matches two nulls and otherwise calls equals, so null fields on
            // either side are handled.
            if (!Intrinsics.areEqual(title, other.title)) {
                return false;
            }
            if (!Intrinsics.areEqual(smallImage, other.smallImage)) {
                return false;
            }
            if (tintSmallImage != other.tintSmallImage) {
                return false;
            }
            // List equality compares the items element by element, in order.
            if (!Intrinsics.areEqual(items, other.items)) {
                return false;
            }
            // The callbacks are compared with the function object's equals, which for a lambda is
            // identity unless it is overridden.
            if (!Intrinsics.areEqual(multiSelectionCompleteCallback, other.multiSelectionCompleteCallback)) {
                return false;
            }
            if (closeOnSelection != other.closeOnSelection) {
                return false;
            }
            if (ignoreSelectionOnDismiss != other.ignoreSelectionOnDismiss) {
                return false;
            }
            if (showProBadge != other.showProBadge) {
                return false;
            }
            return fullyExpandOnOpen == other.fullyExpandOnOpen;
        }

        @Override
        public int hashCode() {
            // Each field is folded in with multiplier 31 in declaration order, with booleans
            // counted as 1 or 0 and null references as 0.
            int hash = title.hashCode();
            hash = hash * 31 + (smallImage == null ? 0 : smallImage.hashCode());
            hash = hash * 31 + (tintSmallImage ? 1 : 0);
            hash = hash * 31 + items.hashCode();
            hash = hash * 31 + (multiSelectionCompleteCallback != null ? multiSelectionCompleteCallback.hashCode() : 0);
            hash = hash * 31 + (closeOnSelection ? 1 : 0);
            hash = hash * 31 + (ignoreSelectionOnDismiss ? 1 : 0);
            hash = hash * 31 + (showProBadge ? 1 : 0);
            return hash * 31 + (fullyExpandOnOpen ? 1 : 0);
        }

        @Override
        public String toString() {
            // Lists every field in declaration order as name=value pairs inside parentheses.
            return new StringBuilder("BuilderResult(title=").append((Object) title)
                    .append(", smallImage=").append(smallImage).append(", tintSmallImage=")
                    .append(tintSmallImage).append(", items=").append(items)
                    .append(", multiSelectionCompleteCallback=").append(multiSelectionCompleteCallback)
                    .append(", closeOnSelection=").append(closeOnSelection).append(", ignoreSelectionOnDismiss=")
                    .append(ignoreSelectionOnDismiss).append(", showProBadge=").append(showProBadge)
                    .append(", fullyExpandOnOpen=").append(fullyExpandOnOpen).append(')').toString();
        }
    }

    /**
     * Defines the selection sheet: title, items, buttons and the selection callback.
     */
    public class Builder {
        /** The title to display in the dialog */
        public CharSequence title;
        /**
         * Receives the sheet and the selected values. build() copies it into
         * BuilderResult.multiSelectionCompleteCallback, which onDismiss() invokes.
         */
        public Function2<? super SelectionSheet<ItemId>, ? super Collection<? extends ItemId>, Unit> selectionCallback;
        /** Do not execute the selection callback if the UI is dismissed */
        public boolean ignoreSelectionOnDismiss;
        /** Show the PRO badge */
        public boolean showProBadge;
        /**
         * Used for every resource lookup in the builder, including the icon loaders created below.
         */
        public final Context context;
        /** Items inside the dialog */
        public final List<SheetList.SheetItem> items;
        /** Whether the small image should be tinted with theme color */
        public boolean tintSmallImage;
        /** Close the dialog when an item is selected */
        public boolean closeOnSelection;
        /** Whether a divider separates the title from the items (the home widget sheet has none) */
        public boolean showDivider = true;

        /**
         * Defaults: title null (it must be set before build()), no callback, tinting and
         * close-on-selection on, pro badge and ignore-on-dismiss off.
         */
        public Builder(Context context) {
            this.context = context;
            // Items are appended in call order, and each item's position is the list size at the
            // moment it is added.
            items = new ArrayList<>();
            tintSmallImage = true;
            closeOnSelection = true;
        }

        public static void addCheckboxItem$default(SelectionSheet.Builder builder, Object value, int titleRes,
                CharSequence title, int descriptionRes, CharSequence description, Function2 icon, Function2 trailingIcon,
                boolean checked, int mask, Object marker) {
            // Bit 2 stands in for titleRes and bit 8 for descriptionRes; a cleared id is 0.
            if ((mask & 2) != 0) {
                titleRes = 0;
            }
            // Bit 4 loads the title from titleRes with getText; when the bit is clear, the title
            // passed in is kept.
            CharSequence resolvedTitle = (mask & 4) != 0 ? builder.context.getText(titleRes) : title;
            if ((mask & 8) != 0) {
                descriptionRes = 0;
            }
            // Type 3 picks the checkbox layout. Mask 512 sets only bit 0x200, so selection$default
            // passes the resolved title, description, icon and checked through and only sets
            // secondaryChecked to true. Example: mask 0xB8 gives descriptionRes 0, description
            // null, icon null and checked false.
            selection$default(builder, 3, value, titleRes, resolvedTitle, descriptionRes,
                    (mask & 0x10) != 0 ? descriptionRes == 0 ? null : builder.context.getText(descriptionRes) : description,
                    (mask & 0x20) == 0 ? icon : null, null, (mask & 0x80) != 0 ? false : checked, false, 512, null);
        }

        public static void addRadioItem$default(SelectionSheet.Builder builder, Object value, int titleRes,
                CharSequence title, int descriptionRes, CharSequence description, Function2 icon,
                Function2 trailingIcon, boolean checked, int mask, Object marker) {
            // The bit meanings match the checkbox form: 2 titleRes, 4 title from resource, 8
            // descriptionRes, 0x10 description from resource, 0x20 icon, 0x80 checked.
            if ((mask & 2) != 0) {
                titleRes = 0;
            }
            CharSequence resolvedTitle = (mask & 4) != 0 ? builder.context.getText(titleRes) : title;
            if ((mask & 8) != 0) {
                descriptionRes = 0;
            }
            // Type 2 is a radio button. When bit 0x10 is clear the passed description is used, as
            // for checkbox items.
            selection$default(builder, 2, value, titleRes, resolvedTitle, descriptionRes,
                    (mask & 0x10) != 0 ? descriptionRes == 0 ? null : builder.context.getText(descriptionRes) : description,
                    (mask & 0x20) == 0 ? icon : null, null, (mask & 0x80) != 0 ? false : checked, false, 512, null);
        }

        public static void setSelectionCallback$default(SelectionSheet.Builder builder, boolean closeOnSelection,
                boolean ignoreOnDismiss, Function2 callback, int mask, Object marker) {
            // Bit 1 takes the default close-on-selection (true) and bit 2 the default
            // ignore-on-dismiss (false). The callback has no default and is always stored, even
            // when null.
            boolean resolvedClose = (mask & 1) != 0 ? true : closeOnSelection;
            boolean resolvedIgnore = (mask & 2) != 0 ? false : ignoreOnDismiss;
            builder.selectionCallback = callback;
            builder.closeOnSelection = resolvedClose;
            builder.ignoreSelectionOnDismiss = resolvedIgnore;
        }

        public static void addPositiveButton$default(SelectionSheet.Builder builder, int textRes, int secondaryTextRes,
                Function1 callback, int mask, Object marker) {
            // Bit 2 drops the secondary text and bit 4 drops the callback. textRes has no default
            // and is always looked up, so it must name a string resource.
            if ((mask & 2) != 0) {
                secondaryTextRes = 0;
            }
            Function1 resolvedCallback = (mask & 4) != 0 ? null : callback;
            // A secondaryTextRes of 0 yields no secondary text, so passing 0 explicitly behaves
            // like leaving the argument out.
            builder.addPositiveButton(builder.context.getText(textRes),
                    secondaryTextRes != 0 ? builder.context.getText(secondaryTextRes) : null, resolvedCallback);
        }

        public static void addSwitchItem$default(SelectionSheet.Builder builder, Object value, int titleRes,
                CharSequence title, int descriptionRes, CharSequence description, Function2 icon,
                Function2 trailingIcon, boolean checked, int mask, Object marker) {
            if ((mask & 2) != 0) {
                titleRes = 0;
            }
            // When bit 4 is clear the passed title is used; otherwise the title comes from
            // titleRes.
            CharSequence resolvedTitle = (mask & 4) != 0 ? builder.context.getText(titleRes) : title;
            if ((mask & 8) != 0) {
                descriptionRes = 0;
            }
            // Type 1 picks the switch layout. Unlike the checkbox and radio forms, the trailing
            // icon is kept unless bit 0x40 is set, and checked is passed as given.
            selection$default(builder, 1, value, titleRes, resolvedTitle, descriptionRes,
                    (mask & 0x10) != 0 ? descriptionRes == 0 ? null : builder.context.getText(descriptionRes) : description,
                    (mask & 0x20) != 0 ? null : icon, (mask & 0x40) != 0 ? null : trailingIcon, checked, false, 512, null);
        }

        /** Resolves text resources and default arguments before adding a selectable item */
        public static void selection$default(SelectionSheet.Builder builder, int type, Object value, int titleRes,
                CharSequence title, int descriptionRes, CharSequence description, Function2 icon,
                Function2 trailingIcon, boolean checked, boolean secondaryChecked, int mask, Object marker) {
            // A non-null marker is rejected. Every caller in this class passes null.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: selection");
            }
            // The bits here sit one place higher than in the add helpers: 4 titleRes, 8 title from
            // resource, 0x10 descriptionRes, 0x20 description from resource, 0x80 trailing icon,
            // 0x100 checked, 0x200 secondaryChecked. The icon has no default.
            int resolvedTitleRes = (mask & 4) != 0 ? 0 : titleRes;
            CharSequence resolvedTitle = (mask & 8) != 0 ? builder.context.getText(resolvedTitleRes) : title;
            if ((mask & 0x10) != 0) {
                descriptionRes = 0;
            }
            builder.addSelectableItem(type, value, resolvedTitle,
                    (mask & 0x20) != 0 ? descriptionRes == 0 ? null : builder.context.getText(descriptionRes) : description, icon,
                    (mask & 0x80) == 0 ? trailingIcon : null, (mask & 0x100) != 0 ? false : checked,
                    (mask & 0x200) != 0 ? true : secondaryChecked);
        }

        public static void setSelectionListener$default(SelectionSheet.Builder builder, boolean closeOnSelection,
                boolean ignoreOnDismiss, Function1 callback, int mask, Object marker) {
            // Same defaults as setSelectionCallback$default. The one-argument callback is wrapped
            // in SelectionListenerAdapter and stored in the same field as the two-argument
            // callback.
            boolean resolvedClose = (mask & 1) != 0 ? true : closeOnSelection;
            boolean resolvedIgnore = (mask & 2) != 0 ? false : ignoreOnDismiss;
            builder.selectionCallback = new SelectionListenerAdapter(callback);
            builder.closeOnSelection = resolvedClose;
            builder.ignoreSelectionOnDismiss = resolvedIgnore;
        }

        /** A switch with a listener; the same as addToggleItem$default. */
        public static void addSwitch$default(SelectionSheet.Builder builder, Object value, int titleRes,
                CharSequence title, int descriptionRes, CharSequence description, Function2 icon, Function2 listener,
                boolean checked, int mask, Object marker) {
            // Forwards every argument, mask included, so the mask bits mean the same as in
            // addToggleItem$default.
            addToggleItem$default(builder, value, titleRes, title, descriptionRes, description, icon, listener,
                    checked, mask, marker);
        }

        public static void setShowProBadge$default(SelectionSheet.Builder builder, boolean show, int mask, Object marker) {
            // Bit 1 takes the default, which shows the badge; mask 1 with show false still yields
            // true.
            builder.showProBadge = (mask & 1) != 0 ? true : show;
        }

        public static void addNoIndicatorItem$default(SelectionSheet.Builder builder, Object value, int titleRes,
                CharSequence title, int descriptionRes, CharSequence description, Function2 icon, Function2 trailingIcon,
                boolean secondaryChecked, int mask, Object marker) {
            // Calls addSelectableItem directly with type 4, so checked is always false. Here bit
            // 0x80 stands in for secondaryChecked, which then defaults to true.
            int resolvedDescriptionRes = 0;
            int resolvedTitleRes = (mask & 2) != 0 ? 0 : titleRes;
            CharSequence resolvedTitle = (mask & 4) != 0 ? builder.context.getText(resolvedTitleRes) : title;
            // When bit 8 is set, descriptionRes stays 0. If bit 0x10 is also set, that 0 then
            // yields a null description.
            if ((mask & 8) == 0) {
                resolvedDescriptionRes = descriptionRes;
            }
            builder.addSelectableItem(4, value, resolvedTitle,
                    (mask & 0x10) != 0 ? resolvedDescriptionRes == 0 ? null : builder.context.getText(resolvedDescriptionRes) : description,
                    (mask & 0x20) != 0 ? null : icon, (mask & 0x40) == 0 ? trailingIcon : null, false,
                    (mask & 0x80) != 0 ? true : secondaryChecked);
        }

        public static void addMessage$default(SelectionSheet.Builder builder, int messageRes, boolean center, int mask,
                Object marker) {
            // Bit 2 leaves the message uncentered. The resource itself is always looked up.
            boolean resolvedCenter = (mask & 2) != 0 ? false : center;
            builder.addMessage(builder.context.getText(messageRes), resolvedCenter);
        }

        public static void addMessage$default(SelectionSheet.Builder builder, CharSequence message, boolean center,
                int mask, Object marker) {
            // Same default for center as the resource form, applied to text the caller already
            // has.
            builder.addMessage(message, (mask & 2) != 0 ? false : center);
        }

        /** Marks every not yet selected item holding the given value as selected */
        public final void selectItem(ItemId item) {
            // Walks the list by index so a match can be replaced in place. set() keeps the list
            // size, so iteration continues over the remaining items.
            List<SheetList.SheetItem> list = items;
            Iterator<SheetList.SheetItem> iterator = list.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                Object next = iterator.next();
                int nextIndex = index + 1;
                // index goes negative only after int overflow past Integer.MAX_VALUE items, which
                // throwIndexOverflow() reports.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                SheetList.SheetItem sheetItem = (SheetList.SheetItem) next;
                if (sheetItem instanceof SheetList.SelectableItem) {
                    SheetList.SelectableItem selectable = (SheetList.SelectableItem) sheetItem;
                    // Values are matched with equals, and nulls match each other. Every equal item
                    // is handled, not just the first, and items that are already selected stay as
                    // they are.
                    if (Intrinsics.areEqual(selectable.value, item)
                            && !selectable.selected) {
                        // The copy takes the original's index, so item order and stored positions
                        // stay unchanged.
                        list.set(index, selectable.copyAsSelected());
                    }
                }
                index = nextIndex;
            }
        }

        // The forms of the settings sheets whose tiles have their own listener (home widget).

        /** A message from a resource; as addMessage$default. */
        public static void addMessageRes$default(SelectionSheet.Builder builder, int messageRes, boolean center, int mask,
                Object marker) {
            // Delegates with the mask unchanged, so bit 2 again means not centered.
            addMessage$default(builder, messageRes, center, mask, marker);
        }

        /** A loader of the drawable as it is, for a tile's icon. */
        public final Function2<Context, Continuation<? super Drawable>, Object> getDrawable(int icon) {
            // Loads through the builder's context rather than the one passed in, and returns the
            // drawable without suspending.
            return (loaderContext, continuation) -> ContextCompat.getDrawable(context, icon);
        }

        /**
         * A switch tile whose listener is told (tapped view, checked) on each toggle. Mask bits as
         * addSwitchItem$default: 2 titleRes, 4 title (from titleRes), 8 descriptionRes, 0x10
         * description (from descriptionRes), 0x20 icon, 0x40 listener, 0x80 checked.
         */
        public static void addToggleItem$default(SelectionSheet.Builder builder, Object value, int titleRes,
                CharSequence title, int descriptionRes, CharSequence description, Function2 icon, Function2 listener,
                boolean checked, int mask, Object marker) {
            // checked is true only when bit 0x80 is clear and true was passed. Mask 0x80 with
            // checked true yields false.
            addListenedItem(builder, 1, value, titleRes, title, descriptionRes, description, icon, listener,
                    (mask & 0x80) == 0 && checked, false, mask);
        }

        /**
         * A tile without selection indicator whose listener is told (tapped view, state) on each
         * tap. Mask bits as addToggleItem$default; 0x80 leaves out secondaryChecked (true).
         */
        public static void addItem$default(SelectionSheet.Builder builder, Object value, int titleRes,
                CharSequence title, int descriptionRes, CharSequence description, Function2 icon, Function2 listener,
                boolean secondaryChecked, int mask, Object marker) {
            // A type 4 tile never shows a checked state. secondaryChecked becomes true when bit
            // 0x80 is set or when true was passed.
            addListenedItem(builder, 4, value, titleRes, title, descriptionRes, description, icon, listener,
                    false, (mask & 0x80) != 0 || secondaryChecked, mask);
        }

        private static void addListenedItem(SelectionSheet.Builder builder, int type, Object value, int titleRes,
                CharSequence title, int descriptionRes, CharSequence description, Function2 icon, Function2 listener,
                boolean checked, boolean secondaryChecked, int mask) {
            // Same resolution as the other add helpers: bit 2 clears titleRes, bit 4 loads the
            // title from it, bit 8 clears descriptionRes, and bit 0x10 loads the description, or
            // uses null for an id of 0.
            int resolvedTitleRes = (mask & 2) != 0 ? 0 : titleRes;
            CharSequence resolvedTitle = (mask & 4) != 0 ? builder.context.getText(resolvedTitleRes) : title;
            int resolvedDescriptionRes = (mask & 8) != 0 ? 0 : descriptionRes;
            CharSequence resolvedDescription = (mask & 0x10) != 0
                    ? resolvedDescriptionRes == 0 ? null : builder.context.getText(resolvedDescriptionRes) : description;
            // The trailing icon is always null for tiles added this way.
            builder.addSelectableItem(type, value, resolvedTitle, resolvedDescription, (mask & 0x20) != 0 ? null : icon,
                    null, checked, secondaryChecked);
            // Depends on addSelectableItem having just appended the new item, so the last element
            // is the one created here. Bit 0x40 leaves the listener null.
            List<SheetList.SheetItem> list = builder.items;
            ((SheetList.SelectableItem) list.get(list.size() - 1)).listener = (mask & 0x40) != 0 ? null : listener;
        }

        // The forms the pro feature dialogs use.

        /** A message from a resource; as addMessage$default. */
        public static void setMessageRes$default(SelectionSheet.Builder builder, int messageRes, boolean center, int mask,
                Object marker) {
            // Same as addMessageRes$default under another name.
            addMessage$default(builder, messageRes, center, mask, marker);
        }

        /** Whether selecting a tile closes the sheet; bit 1 of mask takes the default (it stays open). */
        public static void setDismissOnSelect$default(SelectionSheet.Builder builder, boolean dismiss, int mask,
                Object marker) {
            // Bit 1 takes the default false, unlike the constructor's true, so leaving the
            // argument out keeps the sheet open after a selection.
            builder.closeOnSelection = (mask & 1) != 0 ? false : dismiss;
        }

        /** The sheet's main button; as addPositiveButton. */
        public final void addPrimaryButton(CharSequence text, CharSequence secondaryText,
                Function1<? super View, Unit> callback) {
            // Same effect as addPositiveButton, including the positive button layout and the
            // joined label.
            addPositiveButton(text, secondaryText, callback);
        }

        /** A negative button from a resource; as addNegativeButton. */
        public final void setNegativeButtonRes(int text, Function1<? super View, Unit> callback) {
            // Delegates, so text must be a string resource id.
            addNegativeButton(text, callback);
        }

        /** Adds a positive button whose label joins the text and the secondary text */
        public final void addPositiveButton(CharSequence text, CharSequence secondaryText,
                Function1<? super View, Unit> callback) {
            // Like every other item, a button stores the list size before it is added as its
            // position, which reflects call order among all items.
            CharSequence title = ButtonDefaultBackground.Companion.joinText(text, secondaryText);
            List<SheetList.SheetItem> list = items;
            list.add(new SheetList.ButtonItem(title, list.size(),
                    dralalio.launcher.R.layout.dialog_sheet_button_positive, callback));
        }

        /** Creates a loader that draws the icon on the given background as a chip */
        public final Function2<Context, Continuation<? super Drawable>, Object> iconProviderFor(int icon,
                int background) {
            // invoke() makes a fresh loader for every call, so one provider can serve many loads
            // without sharing state. The context passed in is not read.
            final class ChipIconLoader extends SuspendLambda implements Function2<Object, Object, Object> {
                public ChipIconLoader(Continuation<? super ChipIconLoader> continuation) {
                    super(2, (Continuation) continuation);
                }

                @Override
                public final Continuation<Unit> create(Object o,
                        Continuation<?> continuation) {
                    // Builds a fresh instance bound to the given continuation; the incoming value
                    // is not used.
                    return (Continuation<Unit>) (Continuation) new ChipIconLoader((Continuation) continuation);
                }

                @Override
                public Object invoke(Object o, Object o1) {
                    Context context = (Context) o;
                    Continuation continuation = (Continuation) o1;
                    return new ChipIconLoader(continuation)
                            .invokeSuspend(Unit.INSTANCE);
                }

                @Override
                public final Object invokeSuspend(Object o) {
                    // Rethrows a failure value passed in on resumption. invoke() always passes
                    // Unit.INSTANCE, so this check passes.
                    ResultKt.throwOnFailure(o);
                    Context context = Builder.this.context;
                    int iconRes = icon;
                    Drawable drawable = ContextCompat.getDrawable(context, iconRes);
                    ChipDrawable chip;
                    // Wraps the drawable loaded from the builder's context in a ChipDrawable
                    // together with the background argument, and returns at once without
                    // suspending.
                    chip = new ChipDrawable(Builder.this.context, drawable, -1,
                            background, 0.0F, 16);
                    return chip;
                }
            }
            // Made with a null continuation; only instances created through invoke() run the body.
            return (Function2<Context, Continuation<? super Drawable>, Object>) (Function2) new ChipIconLoader(null);
        }

        /** Adds a message to explain details about an action */
        public final void addMessage(CharSequence message, boolean center) {
            // The center flag only chooses between the two message layouts; the message text is
            // stored as given.
            int layoutRes = center ? dralalio.launcher.R.layout.dialog_sheet_message_centered
                    : dralalio.launcher.R.layout.dialog_sheet_message;
            List<SheetList.SheetItem> list = items;
            list.add(new SheetList.HeaderItem(message, list.size(), layoutRes));
        }

        /** Creates a loader that scales the icon down */
        public final Function2<Context, Continuation<? super Drawable>, Object> iconProviderScaled(int icon) {
            // Follows the same pattern as the chip loader: a fresh instance per call, the
            // builder's context for loading, and no suspension.
            final class ScaledIconLoader extends SuspendLambda implements Function2<Object, Object, Object> {
                public ScaledIconLoader(Continuation<? super ScaledIconLoader> continuation) {
                    super(2, (Continuation) continuation);
                }

                @Override
                public final Continuation<Unit> create(Object o,
                        Continuation<?> continuation) {
                    return (Continuation<Unit>) (Continuation) new ScaledIconLoader((Continuation) continuation);
                }

                @Override
                public Object invoke(Object o, Object o1) {
                    Context context = (Context) o;
                    Continuation continuation = (Continuation) o1;
                    return new ScaledIconLoader(continuation)
                            .invokeSuspend(Unit.INSTANCE);
                }

                @Override
                public final Object invokeSuspend(Object o) {
                    ResultKt.throwOnFailure(o);
                    Context context = Builder.this.context;
                    int iconRes = icon;
                    Drawable drawable = ContextCompat.getDrawable(context, iconRes);
                    // The scale factor 0.6666667 is two thirds.
                    return new ScaledDrawable(drawable, 0.6666667F);
                }
            }
            return (Function2<Context, Continuation<? super Drawable>, Object>) (Function2) new ScaledIconLoader(null);
        }

        /** Sets the title to show in the dialog */
        public final void setTitle(int id) {
            // Replaces any earlier title. getText keeps the styled spans from the resource.
            title = context.getText(id);
        }

        /** Adds a negative button */
        public final void addNegativeButton(int text, Function1<? super View, Unit> callback) {
            // The label is looked up right away, so an invalid id fails here with a resource
            // exception rather than later.
            CharSequence label = context.getText(text);
            List<SheetList.SheetItem> list = items;
            list.add(new SheetList.ButtonItem(label, list.size(),
                    dralalio.launcher.R.layout.dialog_sheet_button_negative, callback));
        }

        /** Adds a header to separate two tiles */
        public final void addSubheader(int titleId) {
            // getString returns a plain String, so any styling in the resource is dropped, unlike
            // setTitle, which uses getText.
            String title = context.getString(titleId);
            List<SheetList.SheetItem> list = items;
            list.add(new SheetList.HeaderItem(title, list.size(),
                    dralalio.launcher.R.layout.dialog_sheet_tile_subheader));
        }

        /**
         * Manually adds a selectable item to the sheet. The type is 1 for a switch, 2 for a radio
         * button, 3 for a checkbox and 4 for a tile without selection indicator.
         */
        public final void addSelectableItem(int type, Object value, CharSequence title, CharSequence description,
                Function2 icon, Function2 trailingIcon, boolean checked, boolean secondaryChecked) {
            // Type 0 raises a NullPointerException through throw null, and any value other than 1
            // to 4 reaches NoWhenBranchMatchedException, so only types 1 to 4 add an item.
            if (type == 0) {
                throw null;
            }
            // Shifts the type to a zero-based index; for example, type 3 gives 2, which picks the
            // checkbox layout.
            int typeIndex = type - 1;
            int layoutRes;
            if (typeIndex != 0) {
                if (typeIndex != 1) {
                    if (typeIndex != 2) {
                        if (typeIndex != 3) {
                            throw new NoWhenBranchMatchedException();
                        }
                        layoutRes = dralalio.launcher.R.layout.dialog_sheet_tile_no_selection_indicator;
                    } else {
                        layoutRes = dralalio.launcher.R.layout.dialog_sheet_tile_checkbox;
                    }
                } else {
                    layoutRes = dralalio.launcher.R.layout.dialog_sheet_tile_radio_button;
                }
            } else {
                layoutRes = dralalio.launcher.R.layout.dialog_sheet_tile_switch;
            }
            // Only type 2 sets the radio flag on the item.
            boolean isRadioButton = type == 2;
            // Read before the add, so the stored position equals the item's index once appended.
            int size = items.size();
            List<SheetList.SheetItem> list = items;
            SheetList.SelectableItem item;
            item = new SheetList.SelectableItem<>(title, description, icon, trailingIcon, size, value, checked, layoutRes, isRadioButton, secondaryChecked);
            list.add(item);
        }
    }

    /** A builder of this sheet under the name some actions keep it by (they read its context). */
    public class Scope extends Builder {
        /**
         * Adds nothing to Builder; it only gives the builder another type for code that expects a
         * Scope.
         */
        public Scope(Context context) {
            super(context);
        }
    }
}
