package dralalio.launcher.ui;

import android.content.ComponentCallbacks;

import common.ClassRef;
import app.launcher.Continuation2;
import app.launcher.Coroutines;
import common.DialogFactory;
import app.launcher.LambdaBase;
import common.ValueFactory;

public final class DialogResolver extends LambdaBase implements ValueFactory {
    public final ComponentCallbacks context;

    /**
     * Only the callbacks object is kept; the other two arguments are ignored.
     */
    public DialogResolver(ComponentCallbacks componentCallbacks, Continuation2 continuation2, ValueFactory valueFactory) {
        super(0);
        this.context = componentCallbacks;
    }

    @Override
    public final Object invoke() {
        // Each call resolves the DialogFactory from the context's scope; the lazy holder keeps the
        // first result.
        return Coroutines.getScope(this.context)
                .resolve(ClassRef.of(DialogFactory.class), null, null);
    }
}
