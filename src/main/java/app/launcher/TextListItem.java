/*
 * Option-list entry that shows one line of text and hands its view to a supplied action when
 * bound. The constructor follows Kotlin's default-argument pattern, where bits of i2 replace i, z
 * or str with defaults.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import android.view.View;

public final class TextListItem extends OptionItem implements OrderedItem {
    public final Function1<View, Unit> bindAction;
    public final ItemType itemType;
    public final String text;

    public TextListItem(HomeScreen appResources, int i, String str, boolean z, Function1 qVar, int i2) {
        // The supertype value is chosen from z and bit 8 before z is defaulted. Bit 8 being set
        // therefore picks the same value as z being true.
        super(appResources, ((i2 & 8) != 0 || z) ? 30 : 31, 0L, 4);
        if ((i2 & 2) != 0) {
            i = 0;
        }
        if ((i2 & 8) != 0) {
            z = true;
        }
        // When bit 4 is set, the text comes from string resource i and str is ignored. Otherwise
        // str is used as given.
        this.text = (i2 & 4) != 0 ? appResources.context.getString(i) : str;
        this.bindAction = qVar;
        // The view type is 2 when z is true and 3 otherwise, which pairs with the value chosen for
        // the supertype.
        this.itemType = new ItemType(z ? 2 : 3);
    }

    @Override
    public void bindAction(TileViewHolder tbv, View view) {
        this.bindAction.invoke(view);
    }

    @Override
    public void bind(TileViewHolder tbv) {
        // Only TextTileHolder is accepted. Any other holder throws IllegalArgumentException.
        boolean z = tbv instanceof TextTileHolder;
        if (!z) {
            throw new IllegalArgumentException("Failed requirement.");
        } else if (z) {
            ((TextTileHolder) tbv).textView.setText(this.text);
        }
    }

    @Override
    public int compareTo(Object o) {
        // Ordering is delegated to OrderedItem's default implementation, and the argument must be
        // an OptionItem.
        return OrderedItem.DefaultImpls.compareTo(this, (OptionItem) o);
    }

    @Override
    public ViewType getType() {
        return this.itemType;
    }
}
