/*
 * Two-argument Kotlin lambda that ignores both arguments and always returns the Context captured
 * when it was constructed.
 */
package app.launcher;

import android.content.Context;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ContextProvider extends Lambda implements Function2 {
    public final Context context;

    public ContextProvider(Context context) {
        super(2);
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return this.context;
    }
}
