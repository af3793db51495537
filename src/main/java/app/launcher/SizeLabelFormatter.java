/*
 * Single shared function object used as the icon size slider's value formatter. invoke returns an
 * empty string whatever value it receives.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SizeLabelFormatter extends Lambda implements Function1 {
    public static final SizeLabelFormatter INSTANCE = new SizeLabelFormatter();

    public SizeLabelFormatter() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        return "";
    }
}
