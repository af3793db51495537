package app.launcher;

public final class ShortcutHandler implements KoinComponent {
    public final Lazy agendaLazy;
    public final Lazy searchLazy;
    public static final Companion Companion = new Companion(null);

    /**
     * Each component is resolved only on first use of its action, then reused.
     */
    public ShortcutHandler() {
        this.agendaLazy = LazyFactory.lazy(1, new AgendaProvider(this, null, null));
        this.searchLazy = LazyFactory.lazy(1, new SearchProvider(this, null, null));
    }

    /**
     * Any action other than "agenda" or "search" does nothing.
     */
    public final void handleAction(String action) {
        if (Strings.areEqual(action, "agenda")) {
            ((GlanceController)this.agendaLazy.getValue()).refreshWeather();
        } else if (Strings.areEqual(action, "search")) {
            ((ItemRepository)this.searchLazy.getValue()).refresh();
        }

    }

    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    public static final class Companion {
        public Companion(ResultKt constructorMarker) {
        }
    }
}
