package app.launcher;

/** Lazily resolves the {@link UsagePreferences} instance from Koin. */
public final class InjectedLazyInit extends Lambda implements Function0 {
    public final KoinAware koin;

    /**
     * The qualifier and extra function are accepted but not stored; resolution always uses no
     * qualifier.
     */
    public InjectedLazyInit(KoinAware koin, Qualifier qualifier,
                            Function0 function0) {
        super(0);
        this.koin = koin;
    }

    /**
     * Uses the caller's scope when it is a ScopeOwner, falling back to the root scope of its Koin
     * instance.
     */
    @Override
    public final Object invoke() {
        KoinAware koinAware = this.koin;
        Scope createScope = koinAware instanceof ScopeOwner
                ? ((ScopeOwner) koinAware).getScope()
                : koinAware.getKoin().scopeRegistry.rootScope;
        return createScope.get(KClassFactory.kotlinClass(UsagePreferences.class), null, null);
    }
}
