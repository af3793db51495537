/*
 * A list row showing a titled checkbox for an item, with an optional drag handle. The expanded
 * state chosen at construction fixes the row's view type, 11 when expanded and 10 otherwise, and
 * toggling reads that view type. Clicks on the row are passed to the listener with the opposite
 * checked value. Clicks on the touch-bounds button instead prepare a horizontal spring and show a
 * drag tutorial hint. Binding requires an AppTileHolder and copies the title, handle visibility
 * and checked state into it.
 */
package app.launcher;

import kotlin.jvm.internal.DefaultConstructorMarker;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import dralalio.launcher.R;

public final class ToggleItem extends ListItemRow implements CheckableItem {
    public static final Companion Companion = new Companion(null);
    public final String title;
    public final ToggleListener listener;
    public final boolean showDragHandle;
    /**
     * Spring that settles at 0, with damping 0.5 and stiffness 150, used for the horizontal nudge
     * on the touch-bounds button.
     */
    public final SpringForce dragSpring;
    public boolean checked;
    public final ExpandState dataModel;

    public ToggleItem(HomeScreen host, ListItem item, String title, long itemId, ActionSource source, ToggleListener listener, ExpandState dataModel, boolean checked, boolean showDragHandle) {
        // The view type comes from the expanded flag and is not changed later by this class.
        super(host, dataModel.expanded ? 11 : 10, item, itemId, source);
        this.title = title;
        this.listener = listener;
        this.dataModel = dataModel;
        this.checked = checked;
        this.showDragHandle = showDragHandle;
        SpringForce $this$apply = new SpringForce(0f);
        $this$apply.setDampingRatio(0.5f);
        $this$apply.setStiffness(150f);
        this.dragSpring = $this$apply;
    }

    @Override
    public void onItemClick(TileViewHolder holder, View view) {
        if (view.getId() != R.id.button_touch_bounds) {
            // Only the listener is told the new value; this.checked itself is not changed here.
            this.listener.onAppToggled(this.item, !this.checked, dataModel);
            return;
        }
        SpringAnimator springAnimator = new SpringAnimator(holder.itemView, DynamicAnimation.TRANSLATION_X);
        springAnimator.setSpring(this.dragSpring);
        // Start velocity is ten times the device's scaled minimum fling velocity; the minimum
        // value 0 keeps translation from going negative.
        springAnimator.setStartVelocity(10f * ((float)ViewConfiguration.get(this.host.context).getScaledMinimumFlingVelocity()));
        springAnimator.setMinValue(0f);
        Toast.makeText(this.context, R.string.tutorial_drag_handle, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void bindViewHolder(TileViewHolder holder) {
        boolean z = false;
        boolean isTileHolder = holder instanceof AppTileHolder;
        String str = "Failed requirement.";
        // Any holder that is not an AppTileHolder is rejected before the superclass binds it.
        if (!isTileHolder) {
            throw new IllegalArgumentException(str.toString());
        }
        super.bindViewHolder(holder);
        AppTileHolder $this$with = (AppTileHolder) holder;
        AppCompatTextView appCompatTextView = $this$with.titleView;
        CharSequence charSequence = this.title;
        boolean isEmpty = TextUtils.isEmpty(charSequence);
        boolean z2 = true;
        if (!isEmpty) {
            z2 = false;
        }
        boolean hasTitle = !z2;
        // A null or empty title hides the title view instead of showing blank text.
        appCompatTextView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
        if (hasTitle) {
            appCompatTextView.setText(this.title);
        }
        View view = $this$with.handleView;
        // The handle view may be absent from the layout, so its visibility is set only when it
        // exists.
        if (view != null) {
            if (this.showDragHandle) {
                z = true;
            }
            view.setVisibility(z ? View.VISIBLE : View.GONE);
        }
        $this$with.checkBox.setChecked(this.checked);
    }

    @Override
    public boolean isSameContent(OptionItem other) {
        // Equal content requires another ToggleItem with the same checked and drag-handle flags,
        // on top of the superclass check.
        boolean sameState = other instanceof ToggleItem && ((ToggleItem)other).checked == this.checked && ((ToggleItem)other).showDragHandle == this.showDragHandle;
        boolean same = false;
        if (super.isSameContent(other) && sameState) {
            same = true;
        }
        return same;
    }

    @Override
    public void bindCheckState(AppTileHolder holder) {
        holder.checkBox.setChecked(this.checked);
    }

    @Override
    public void toggle() {
        boolean checked = this.checked;
        // Inverts the flag, except that an expanded row (type 11) always ends checked: checked
        // true on type 10 becomes false, but on type 11 it stays true.
        this.checked = true ^ checked || this.viewType == 11;
    }

    @Override
    public ExpandState getDataModel() {
        return this.dataModel;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
