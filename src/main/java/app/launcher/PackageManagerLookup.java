package app.launcher;

import android.content.Context;

public final class PackageManagerLookup extends LambdaBase implements Function2 {
    public static final PackageManagerLookup INSTANCE = new PackageManagerLookup();

    public PackageManagerLookup() {
        super(2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Only the first argument is used; it must be a Component, and the second argument is
        // ignored.
        Context context = (Context) ((Component) obj).getComponent(SharedValues.provideSharedValue(Context.class), null, null);
        return context.getPackageManager();
    }
}
