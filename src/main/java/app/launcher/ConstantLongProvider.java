/*
 * On each get call, supplies the value from a newly created icon client in the shared
 * AppComponents.
 */
package app.launcher;

public final class ConstantLongProvider implements ResultFactory {

    public static final ResultFactory INSTANCE = new ConstantLongProvider();

    @Override
    public final Object get() {
        CachedFlag<Long> cachedFlag = Globals.cachedFlag;
        return AppComponents.INSTANCE.iconClientFactory.create().get();
    }
}
