/*
 * A ProgressDrawableBase built with the given int and a fixed second argument of 0.25; its
 * Companion carries no members.
 */
package app.launcher;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RingProgressDrawable extends ProgressDrawableBase {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    public RingProgressDrawable(int i) {
        super(i, (float) 0.25);
    }
}
