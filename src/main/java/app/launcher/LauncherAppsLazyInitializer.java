package app.launcher;

public final class LauncherAppsLazyInitializer extends Lambda implements Function0 {
    public final KoinComponent koin;

    public LauncherAppsLazyInitializer(KoinComponent koinComponent, Continuation2 continuation2,
                                       Function0 function0) {
        super(0);
        this.koin = koinComponent;
    }

    // Resolves the launcher apps helper from the component's own scope or the root scope
    @Override
    public final Object invoke() {
        KoinComponent koinComponent = this.koin;
        return (koinComponent instanceof ScopeOwner ? ((ScopeOwner) koinComponent).getScope()
                : koinComponent.getKoin().scope.rootScope)
                .get(ClassLookup.getKotlinClass(LauncherAppsHelper.class), null, null);
    }
}
