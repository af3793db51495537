package app.launcher;

/**
 * Lazily resolves AppPreferences for the owner, through its scope when it is a ScopeOwner,
 * otherwise through the root registry.
 */
public final class WidgetSourceInitializer extends Lambda implements Function0 {
    public final KoinAware this$0;

    public WidgetSourceInitializer(KoinAware koinAware, Qualifier qualifier, Function0 continuation) {
        super(0);
        this.this$0 = koinAware;
    }

    @Override
    public final Object invoke() {
        KoinAware koinAware = this.this$0;
        return (koinAware instanceof ScopeOwner ? ((ScopeOwner) koinAware).getScope()
                : koinAware.getKoin().rootScope.instanceRegistry)
                .resolve(ClassLiterals.classOf(AppPreferences.class), null, null);
    }
}
