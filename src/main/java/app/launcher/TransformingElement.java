/*
 * Coroutine context key that pairs a base key with a function that casts an element to the subtype
 * E.
 */
package app.launcher;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

public abstract class TransformingElement<B extends CoroutineContext.Element, E extends B> implements CoroutineContext.Key<E> {

    public final CoroutineContext.Key<?> baseKey;

    public final Function1<CoroutineContext.Element, E> transformer;

    public TransformingElement(CoroutineContext.Key<B> baseKey, Function1<? super CoroutineContext.Element, ? extends E> safeCast ) {
        super();
        this.transformer = (Function1) safeCast;
        // When the given key is itself a TransformingElement, its base key is taken instead, so
        // baseKey always points to the root key however deeply keys are nested.
        this.baseKey = baseKey instanceof TransformingElement ? ((TransformingElement) baseKey).baseKey : baseKey;
    }
}
