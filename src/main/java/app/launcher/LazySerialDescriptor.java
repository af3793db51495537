/*
 * Stands in for a SerialDescriptor whose real instance is built by a supplier passed to the
 * constructor. The supplier is wrapped in a lazy value, and getDescriptor reads that value and
 * casts it. Every query about kind, name or elements goes through getDescriptor. Annotations,
 * inline and nullable are answered with fixed values without touching the delegate.
 */
package app.launcher;

import java.lang.annotation.Annotation;
import java.util.List;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlin.jvm.functions.Function0;
import kotlinx.serialization.descriptors.SerialKind;

public final class LazySerialDescriptor implements SerialDescriptor {
    public final LazyValue delegate;
    public final Function0<SerialDescriptor> lazyDescriptor;

    @Override
    public List<Annotation> getAnnotations() {
        // Returns a shared empty list and does not resolve the delegate, so calling it never runs
        // the supplier.
        return EmptyLists.annotations;
    }

    @Override
    public SerialKind getKind() {
        return getDescriptor().getKind();
    }

    @Override
    public int getElementsCount() {
        return getDescriptor().getElementsCount();
    }

    @Override
    public int getElementIndex(String str) {
        return getDescriptor().getElementIndex(str);
    }

    @Override
    public String getElementName(int i) {
        return getDescriptor().getElementName(i);
    }

    @Override
    public boolean isElementOptional(int i) {
        return getDescriptor().isElementOptional(i);
    }

    /**
     * Fixed to false here and not taken from the wrapped descriptor, and the same goes for
     * isNullable below.
     */
    @Override
    public boolean isInline() {
        return false;
    }

    @Override
    public boolean isNullable() {
        return false;
    }


    @Override
    public String getSerialName() {
        return getDescriptor().getSerialName();
    }

    @Override
    public SerialDescriptor getElementDescriptor(int i) {
        return getDescriptor().getElementDescriptor(i);
    }

    @Override
    public List<Annotation> getElementAnnotations(int i) {
        return getDescriptor().getElementAnnotations(i);
    }

    public LazySerialDescriptor(Function0<? extends SerialDescriptor> initializer) {
        this.lazyDescriptor = (Function0<SerialDescriptor>) initializer;
        // The supplier must return a SerialDescriptor, because getDescriptor casts whatever
        // delegate.getValue() returns.
        this.delegate = PreferenceReader.lazy(initializer);
    }

    public final SerialDescriptor getDescriptor() {
        return (SerialDescriptor) this.delegate.getValue();
    }
}
