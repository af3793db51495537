package app.launcher;

public final class AgendaProvider extends LambdaBase implements Function0 {

    public final KoinComponent owner;

    public AgendaProvider(KoinComponent owner, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.owner = owner;
    }

    /**
     * Takes GlanceController from the owner's own scope when it is a ScopeOwner, otherwise from
     * the root scope.
     */
    @Override
    public final Object invoke() {
        KoinComponent component = this.owner;
        int mask = 4 & 0;
        InstanceHolder holder;
        if (component instanceof ScopeOwner) {
            holder = ((ScopeOwner)component).newInstanceHolder();
        } else {
            holder = component.getKoin().scopeRegistry.rootScope;
        }

        return holder.getComponent(Reflection.getOrCreateKotlinClass(GlanceController.class), null, null);
    }
}
