/*
 * Singleton initializer for a Lazy that yields a new AtomicBoolean, starting false, on first use.
 */
package app.launcher;

import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FlagFactory extends Lambda implements Function0 {
    public static final FlagFactory INSTANCE = new FlagFactory();

    public FlagFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return new AtomicBoolean();
    }
}
