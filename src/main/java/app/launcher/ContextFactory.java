package app.launcher;

import android.content.Context;

public final class ContextFactory extends AbstractLambda implements BinaryFunction {
    public static final ContextFactory INSTANCE = new ContextFactory();

    public ContextFactory() {
        super(2);
    }

    @Override // app.launcher.BinaryFunction
    public final Object invoke(Object obj, Object obj2) {
        ServiceScope scope = (ServiceScope) obj;
        return new ContextService((Context) scope.resolve(TypeRefs.provideSharedValue(Context.class), null, null));
    }
}
