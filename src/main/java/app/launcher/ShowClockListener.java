/*
 * Two-argument callback that ignores its first argument and saves the second into the holder's
 * preferences under the show-clock key, returning Unit.
 */
package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ShowClockListener
extends Lambda implements Function2 {
    public final PrefsHolder prefs;

    public ShowClockListener(PrefsHolder holder) {
        super(2);
        this.prefs = holder;
    }

    @Override
    public Object invoke(Object source, Object enabled) {
        // Unboxing throws if the argument is null or not a Boolean.
        boolean bl = (Boolean) enabled;
        PreferenceWriter.putBoolean(this.prefs.preferences, "dralalio.launcher.key.SHOW_CLOCK", bl);
        return Unit.INSTANCE;
    }
}
