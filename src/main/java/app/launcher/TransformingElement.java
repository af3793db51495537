package app.launcher;

public abstract class TransformingElement<B extends ContextElement.Element, E extends B> implements ContextElement.Key<E> {

    public final ContextElement.Key<?> baseKey;

    public final Callback<ContextElement.Element, E> transformer;

    public TransformingElement(ContextElement.Key<B> baseKey, Callback<? super ContextElement.Element, ? extends E> safeCast ) {
        super();
        this.transformer = (Callback) safeCast;
        // Stores the root key instead of a nested one. For example, with C built on B and B built
        // on A, C.baseKey is A.
        this.baseKey = baseKey instanceof TransformingElement ? ((TransformingElement) baseKey).baseKey : baseKey;
    }
}
