package app.launcher;

public final class SearchProvider extends LambdaBase implements Function0 {
    public final KoinComponent owner;

    public SearchProvider(KoinComponent owner, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.owner = owner;
    }

    /**
     * Takes ItemRepository from the owner's own scope when it is a ScopeOwner, otherwise from the
     * root scope.
     */
    @Override
    public final Object invoke() {
        KoinComponent component = this.owner;
        InstanceHolder holder;
        if (component instanceof ScopeOwner) {
            holder = ((ScopeOwner)component).newInstanceHolder();
        } else {
            holder = component.getKoin().scopeRegistry.rootScope;
        }

        return holder.getComponent(Reflection.getOrCreateKotlinClass(ItemRepository.class), null, null);
    }
}
