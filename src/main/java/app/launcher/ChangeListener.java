/*
 * One Observer serves several kinds of changes, chosen by the kind code given with the target.
 * Kind 0 adds or removes the dialog mode on a binding's DialogManager, depending on whether a slot
 * is present, then refreshes. Kind 1 hands a Callback a weak reference to a shared state. Kind 2
 * sets a tint view's tint flag. Kind 3 refreshes a Refreshable. Any other code updates a search
 * toolbar's scroll state. Both target and value are cast to the types of their kind.
 */
package app.launcher;

import androidx.lifecycle.Observer;
import dralalio.launcher.theming.BackgroundTintView;

import java.lang.ref.WeakReference;

public final class ChangeListener implements Observer {

    // Selects which kind of target this listener updates.
    public final int kind;
    public final Object target;

    public ChangeListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override public final void onChanged(Object value) {
        switch (kind) {
            case 0: {
                ListenerBinding binding = (ListenerBinding) target;
                // A null slot means no dialog, so the mode is removed; for example, a null value
                // gives flag 0.
                int flag = ((PopupSlot) value != null) ? 1 : 0;
                DialogManager result = binding.result;
                DialogManager.Mode ENTRY = DialogManager.Mode.DIALOG;
                if (flag != 0) {
                    result.activeModes.add(ENTRY);
                } else {
                    result.activeModes.remove(ENTRY);
                }
                result.refresh();
                return;
            }
            case 1: {
                SharedState sharedState = (SharedState) target;
                ((Callback) value).attach(new WeakReference(sharedState));
                return;
            }
            case 2: {
                BackgroundTintView tintView = (BackgroundTintView) target;
                Boolean bool = (Boolean) value;
                tintView.setShowTint(bool);
                return;
            }
            case 3: {
                Refreshable refreshable = (Refreshable) target;
                ScrollbarController.Dimensions dims = (ScrollbarController.Dimensions) value;
                refreshable.refresh();
                return;
            }
            default: {
                SearchToolbar toolbar = (SearchToolbar) target;
                Boolean bool = (Boolean) value;
                // Every code other than 0 to 3 lands here and treats the target as a toolbar.
                toolbar.updateScrollState();
            }
        }
    }

    /**
     * A value that kind 1 hands the shared state of a dialog host to: it keeps the state weakly,
     * so the host can go away while the value lives on.
     */
    public interface Callback {
        void attach(WeakReference<SharedState> host);
    }
}
