/*
 * One-argument function object whose single shared instance accepts any new value by returning
 * true.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Decides whether a change of the status bar setting is taken; DEFAULT takes every change (the
 * home screen applies the stored value).
 */
public final class StatusBarConfig extends Lambda implements Function1 {
    public static final StatusBarConfig DEFAULT = new StatusBarConfig();

    private StatusBarConfig() {
        // 1 is the function's arity.
        super(1);
    }

    @Override
    public Object invoke(Object newValue) {
        return Boolean.TRUE;
    }
}
