package app.launcher;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/** Coroutine scope helpers called from Java. */
public final class HDbxx59vFy1MVdqs1 {
    private HDbxx59vFy1MVdqs1() {
    }

    /** Cancels the scope's job and all its children; a null cause cancels without one. */
    public static void ZyjrVSA9vaKRU9DC1Jr(CoroutineScope scope, CancellationException cause) {
        CoroutineScopeKt.cancel(scope, cause);
    }
}
