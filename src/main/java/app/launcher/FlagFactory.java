package app.launcher;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A shared, stateless supplier. Each get() call returns a fresh AtomicBoolean that starts false.
 */
public final class FlagFactory extends FunctionBase implements ValueProvider {
    public static final FlagFactory INSTANCE = new FlagFactory();

    public FlagFactory() {
        super(0);
    }

    @Override
    public Object get() {
        return new AtomicBoolean();
    }
}
