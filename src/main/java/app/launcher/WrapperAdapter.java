/*
 * Tells callers that this ShellFactory handles ValueWrapper instances.
 */
package app.launcher;

public final class WrapperAdapter extends ShellFactory {
    @Override // app.launcher.ShellFactory
    public final boolean execute(Wrappable wrappable) {
        // Any other Wrappable, including null, is declined.
        return wrappable instanceof ValueWrapper;
    }

    @Override // app.launcher.ShellFactory
    public final WrappedValue open(Object obj) {
        WrappedValue value = ((ValueWrapper) obj).value;
        throw null;
    }

    @Override // app.launcher.ShellFactory
    public final void release(Object obj) {
        WrappedValue value = ((ValueWrapper) obj).value;
        throw null;
    }
}
