/*
 * Adapts DialogScreen for the calendar dialog: it exposes the model and the list as final fields
 * and turns view destruction into an onDismiss hook.
 */
package app.launcher;

import androidx.recyclerview.widget.RecyclerView;

/**
 * {@link DialogScreen} (a sheet with a title over a list) under the names the calendar dialog
 * uses: its list, its data (the dialog's model) and {@link #onDismiss()}, run
 * when the sheet goes away.
 */
public abstract class ListDialog<T extends PopupSlot> extends DialogScreen<T> {
    public final T data;
    public final RecyclerView recyclerView;

    public ListDialog(DialogHost host, T data, int titleRes, boolean showProBadge, int mask) {
        super(host, data, titleRes, showProBadge, mask);
        this.data = data;
        // Read from the inherited getStringWithDefaults field once super has run.
        this.recyclerView = getStringWithDefaults;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onDismiss runs only after the base class's onDestroyView has returned.
        onDismiss();
    }

    /** The sheet is closed (or replaced). */
    public void onDismiss() {
    }
}
