/*
 * Routes shortcut action strings to services managed by Koin. Both services are resolved lazily
 * through AgendaProvider and SearchProvider, so nothing is looked up until an action first needs
 * it. Each lookup then happens at most once per handler.
 */
package app.launcher;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

public final class ShortcutHandler implements KoinComponent {
    public final Lazy agendaLazy;
    public final Lazy searchLazy;
    public static final Companion Companion = new Companion(null);

    public ShortcutHandler() {
        // SYNCHRONIZED mode makes concurrent first accesses resolve the dependency only once.
        this.agendaLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new AgendaProvider(this, null, null));
        this.searchLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new SearchProvider(this, null, null));
    }

    public final void handleAction(String action) {
        // Only "agenda" and "search" are handled; any other string, including null, does nothing.
        if (Intrinsics.areEqual(action, "agenda")) {
            ((GlanceController)this.agendaLazy.getValue()).refreshWeather();
        } else if (Intrinsics.areEqual(action, "search")) {
            ((ItemRepository)this.searchLazy.getValue()).refresh();
        }

    }

    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker constructorMarker) {
        }
    }
}
