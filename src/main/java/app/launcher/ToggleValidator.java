/*
 * Decides whether the lock-screen switch may take a new value, given the controller's current
 * state. It returns false only when the switch is being turned on while the controller is off and
 * works without root, and then it asks for the permission. For example, turning it on in root
 * mode, or turning it off, returns true.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ToggleValidator extends Lambda implements Function1 {
    public final LockScreenController lockScreen;
    public ToggleValidator(LockScreenController lockScreenController) {
        super(1);
        this.lockScreen = lockScreenController;
    }

    @Override // app.launcher.Callback
    public Object invoke(Object obj) {
        boolean booleanValue = (boolean) obj;
        boolean enabled = this.lockScreen.isEnabled();
        boolean accepted = true;
        // Turning the non-root mode on asks for the permission instead of switching right away
        if (enabled != booleanValue && this.lockScreen.worksWithoutRoot() && booleanValue) {
            this.lockScreen.requestPermission();
            accepted = false;
        }
        return accepted;
    }
}
