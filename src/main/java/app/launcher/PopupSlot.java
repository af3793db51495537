/*
 * Describes a dialog or sheet that a host shows over the launcher. It records which host may show
 * it, which dialog it replaced and whether it was dismissed.
 */
package app.launcher;

import kotlin.coroutines.Continuation;

/**
 * Model of a sheet or dialog shown over the launcher: it builds its controller in the host that
 * shows it.
 */
public abstract class PopupSlot {
    /** The host kind that may show this dialog; null lets the first host that asks take it. */
    public AnimatorRegistry owner;
    /** The dialog this one replaced, shown again when this one closes. */
    public PopupSlot parent;
    /** Set once onDismiss has run. */
    public boolean dismissed;

    /** Runs once when the dialog is closed or replaced. */
    public void onDismiss() {
    }

    /** Whether a forced close (back key, leaving the host) may close this dialog. */
    public boolean isCancelable() {
        return true;
    }

    /**
     * Kotlin calls this as a suspending function: the continuation receives the built controller,
     * and the return value is either that controller or the suspension marker.
     */
    public abstract Object build(ContainerHost containerHost, Continuation<? super BaseController<? extends PopupSlot>> continuation);
}
