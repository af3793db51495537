package app.launcher;

import android.content.Context;

public final class ComponentFactory2 extends LambdaBase implements Function2 {
    public static final ComponentFactory2 INSTANCE = new ComponentFactory2();

    public ComponentFactory2() {
        super(2);
    }

    /**
     * Builds a HomeInteractor from the Context and HomeActivityController that the host resolves.
     * The ViewScope argument is cast but never used.
     */
    @Override
    public final Object invoke(Object host, Object scope) {
        ComponentHost componentHost = (ComponentHost) host;
        ViewScope viewScope = (ViewScope) scope;
        // Both lookups pass null for the two trailing arguments of get.
        return new HomeInteractor(
                (Context) componentHost.get(
                        ClassLookup.provideSharedValue(Context.class),
                        null,
                        null
                ),
                (HomeActivityController) componentHost.get(
                        ClassLookup.provideSharedValue(HomeActivityController.class),
                        null,
                        null
                )
        );
    }
}
