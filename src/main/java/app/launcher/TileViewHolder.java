/*
 * Defines the base RecyclerView holder for launcher tiles and a factory that turns an integer view
 * type into a concrete holder. createTile switches on the type: most cases inflate a layout from
 * the parent and hand that view to a holder subclass, while some holder classes receive the parent
 * itself. Each holder keeps its item view and that view's context, and when built with attach set,
 * the TileBinder first binds the holder and then attaches its listeners. A view type with no case
 * raises SwitchCaseException. Holders are also Koin components and get the container through
 * KoinComponent's default implementation.
 */
package app.launcher;

import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.DefaultConstructorMarker;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dralalio.launcher.R;
import dralalio.launcher.util.SwitchCaseException;

public class TileViewHolder extends RecyclerView.ViewHolder implements KoinComponent {
    /**
     * Taken from the item view, so it is the context the view was created with.
     */
    public final Context context;
    /** The tile's view (the holder's itemView). */
    public final View tileView;

    /**
     * With attach false the holder only stores the view and its context; with attach true
     * bindHolder runs before attachListeners, both on the same view.
     */
    public TileViewHolder(TileBinder binder, View view, boolean attach) {
        super(view);
        context = view.getContext();
        tileView = view;

        if (attach) {
            binder.bindHolder(this, view);
            binder.attachListeners(this, view);
        }
    }

    @Override
    public Koin getKoin() {
        // Java classes don't inherit Kotlin interface method bodies, so the call is routed to the
        // generated DefaultImpls helper.
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    /**
     * Only PlaceholderTileHolder (the at-a-glance tile) counts as a placeholder; every other tile type, including
     * subclasses, returns false.
     */
    public boolean isPlaceholderTile() {
        return this instanceof PlaceholderTileHolder;
    }

    @Override
    public String toString() {
        // Returns the same fixed text for every holder, whatever its type or position.
        return "Vh";
    }

    /**
     * Companion object holding the factory; its single instance is the static Companion field.
     */
    public static final class Companion {
        /**
         * The marker argument is not used; the single instance is created with null.
         */
        public Companion(DefaultConstructorMarker marker) {}

        /**
         * Tile factory: inflates the layout for the given view type and creates the matching
         * view holder. Trailing int arguments select the holders' default parameter values.
         */
        public final TileViewHolder createTile(TileBinder binder, ViewGroup parent, int viewType) {
            TileViewHolder tile;

            View view;
            // Each case either assigns tile and breaks to the shared return or returns its holder
            // directly; both paths give the caller the new holder.
            switch (viewType) {
                case 0:
                    view = Coroutines.inflate(parent, R.layout.home_tile_default, false, 2);
                    tile = new ConfigurableTileHolder(binder, view, false, true, 4);
                    break;

                case 7:
                    // Prompt cards (PromptHsi): only their button acts, so the row attaches nothing.
                    view = Coroutines.inflate(parent, R.layout.home_tile_prompt, false, 2);
                    tile = new ConfigurableTileHolder(binder, view, 3, false);
                    break;

                case 1:
                    view = Coroutines.inflate(parent, R.layout.home_tile_padding, false, 2);
                    // A plain base holder built with attach false, so the padding row gets no
                    // binding and no listeners.
                    tile = new TileViewHolder(binder, view, false);
                    break;

                case 2:
                    // Placeholder, app, spacer, list, widget, icon and delete holders take the
                    // parent rather than an inflated view.
                    tile = new PlaceholderTileHolder(binder, parent);
                    break;

                case 8:
                    view = Coroutines.inflate(parent, R.layout.home_tile_section_header, false, 2);
                    tile = new TextTileHolder(binder, view, false);
                    break;

                case 10:
                    // Types 10 and 11 build the same holder class and differ only in the boolean
                    // flag.
                    tile = new AppTileHolder(binder, parent, false);
                    break;

                case 11:
                    tile = new AppTileHolder(binder, parent, true);
                    break;

                case 4:
                    view = Coroutines.inflate(parent, R.layout.home_tile_notification_preview, false, 2);
                    tile = new NotificationPreviewHolder(binder, view, false, 2, false, true, 16);
                    break;

                case 16:
                    view = Coroutines.inflate(parent, R.layout.home_tile_widget_preview, false, 2);
                    tile = new PreviewViewHolder(binder, view, 1, false, 8);
                    break;

                case 3:
                    // Returned directly instead of breaking; the result is the same as assigning
                    // tile.
                    return new ListTileHolder(binder, parent);

                case 6:
                    return new WidgetHolder(binder, parent);

                case 33:
                    // The sheet header and the two sheet buttons reuse TextTileHolder, as the home
                    // section header does in case 8.
                    view = Coroutines.inflate(parent, R.layout.dialog_sheet_header, false, 2);
                    tile = new TextTileHolder(binder, view, false);
                    break;
                case 30:
                    view = Coroutines.inflate(parent, R.layout.dialog_sheet_button_positive, false, 2);
                    tile = new TextTileHolder(binder, view, false, 4);
                    break;

                case 31:
                    view = Coroutines.inflate(parent, R.layout.dialog_sheet_button_negative, false, 2);
                    tile = new TextTileHolder(binder, view, false, 4);
                    break;

                case 25:
                    return new IconTileHolder(binder, parent);

                case 9:
                    view = Coroutines.inflate(parent, R.layout.popup_tile_default, false, 2);
                    tile = new ConfigurableTileHolder(binder, view, 3, true);
                    break;

                case 19:
                    view = Coroutines.inflate(parent, R.layout.popup_tile_default, false, 2);
                    // Same layout as case 9 but built with the boolean-argument constructor, so
                    // the two popup rows differ only in holder configuration.
                    tile = new ConfigurableTileHolder(binder, view, false, true, 4);
                    break;

                case 13:
                    view = Coroutines.inflate(parent, R.layout.popup_tile_empty_state, false, 2);
                    tile = new TextTileHolder(binder, view, false, 4);
                    break;

                case 20:
                    view = Coroutines.inflate(parent, R.layout.popup_tile_widget, false, 2);
                    tile = new WidgetViewHolder(binder, view);
                    break;

                case 29:
                    view = Coroutines.inflate(parent, R.layout.popup_tile_notification_preview, false, 2);
                    // Popup variant of case 4: a different layout and a different argument set for
                    // the same holder class.
                    tile = new NotificationPreviewHolder(binder, view, true, 3, false, false, 48);
                    break;

                case 18:
                    view = Coroutines.inflate(parent, R.layout.home_tile_widget, false, 2);
                    // The home widget row uses the same holder as the popup widget row in case 20;
                    // only the layout differs.
                    tile = new WidgetViewHolder(binder, view);
                    break;

                case 23:
                    view = Coroutines.inflate(parent, R.layout.popup_tile_widget_placeholder, false, 2);
                    // Unlike case 1, this base holder is built with attach true, so the binder
                    // binds it and attaches its listeners.
                    tile = new TileViewHolder(binder, view, true);
                    break;

                case 24:
                    view = Coroutines.inflate(parent, R.layout.home_tile_shortcut_preview_header, false, 2);
                    // Built with false, false rather than the default tiles' false, true; the
                    // custom icon and calendar button rows in cases 15 and 34 use the same
                    // arguments.
                    tile = new ConfigurableTileHolder(binder, view, false, false, 4);
                    break;

                case 5:
                    // Types 5 and 32 build the same spacer holder and differ only in the boolean
                    // flag.
                    tile = new SpacerTileHolder(binder, parent, false);
                    break;

                case 32:
                    tile = new SpacerTileHolder(binder, parent, true);
                    break;

                case 14:
                    view = Coroutines.inflate(parent, R.layout.home_tile_text_only, false, 2);
                    tile = new TextTileHolder(binder, view, false, 4);
                    break;

                case 15:
                    view = Coroutines.inflate(parent, R.layout.home_tile_custom_icon, false, 2);
                    tile = new ConfigurableTileHolder(binder, view, false, false, 4);
                    break;

                case 28:
                    view = Coroutines.inflate(parent, R.layout.home_tile_indented, false, 2);
                    tile = new ConfigurableTileHolder(binder, view, false, true, 4);
                    break;

                case 21:
                    view = Coroutines.inflate(parent, R.layout.home_tile_secondary_text, false, 2);
                    // Cases 21 and 22 share one layout and differ only in the int passed as the
                    // holder's third argument, 2 versus 4.
                    tile = new SecondaryTextTileHolder(binder, view, 2, false, 8);
                    break;

                case 22:
                    view = Coroutines.inflate(parent, R.layout.home_tile_secondary_text, false, 2);
                    tile = new SecondaryTextTileHolder(binder, view, 4, false, 8);
                    break;

                case 34:
                    view = Coroutines.inflate(parent, R.layout.calendar_tile_button, false, 2);
                    tile = new ConfigurableTileHolder(binder, view, false, false, 4);
                    break;

                case 27:
                    view = Coroutines.inflate(parent, R.layout.home_tile_headline, false, 2);
                    tile = new HeadlineTileHolder(binder, view, false);
                    break;

                case 26:
                    // Reading the static field makes sure the resolver class is initialised
                    // The delete icon is resolved with the parent's context before the holder is
                    // built, because DeleteTileHolder takes it as a constructor argument.
                    Drawable deleteIcon = ContextCompat.getDrawable(parent.getContext(), R.drawable.ic_delete_24dp);
                    tile = new DeleteTileHolder(binder, parent, deleteIcon);
                    break;

                default:
                    // Any view type without a case, such as 12 or 17, ends here instead of
                    // producing a null holder.
                    throw new SwitchCaseException(viewType);
            }

            return tile;
        }
    }

    /**
     * Single shared factory instance; Java callers reach it here or through the static createTile.
     */
    public static final Companion Companion = new Companion(null);

    /** The tile factory for Kotlin callers, which see the nested class instead of this field. */
    public static TileViewHolder createTile(TileBinder binder, ViewGroup parent, int viewType) {
        // Adds no logic, so the view types and the exception are exactly those of
        // Companion.createTile.
        return Companion.createTile(binder, parent, viewType);
    }

}
