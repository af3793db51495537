package app.launcher;

import android.content.Context;

/**
 * Factory taking a host and view scope; the scope is not used.
 */
public final class ContextWrapperFactory extends FunctionBase implements Function2 {

    /**
     * Shared stateless instance.
     */
    public static final ContextWrapperFactory koin = new ContextWrapperFactory();

    public ContextWrapperFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object o, Object o2) {
        ComponentHost host = (ComponentHost) o;
        ViewScope parameters = (ViewScope) o2;
        // Builds a resolver from the Context fetched from the host.
        return new AppCategoryResolver((Context) host.labelMap(Resolver.get(Context.class), null, null));
    }
}
