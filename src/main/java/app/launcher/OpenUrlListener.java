/*
 * A one-argument Kotlin function object written in Java: invoking it opens the stored url with the
 * stored context, whatever argument it is given.
 */
package app.launcher;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** Click action of a link: opens url. */
public final class OpenUrlListener extends Lambda implements Function1 {
    public final Context context;
    public final String url;

    public OpenUrlListener(Context context, String url) {
        // Lambda records the arity 1, matching Function1.
        super(1);
        this.context = context;
        this.url = url;
    }

    @Override
    public Object invoke(Object view) {
        Coroutines.openUrl(context, url);
        // Returning Unit.INSTANCE is what Kotlin callers of a Function1 that returns Unit expect.
        return Unit.INSTANCE;
    }
}
