/*
 * Provider whose get returns a new PlainObject on each call; InstanceHolder keeps one shared
 * factory.
 */
package app.launcher;

public final class ObjectFactory implements InstanceProvider {

    @Override
    public Object get() {
        return new PlainObject();
    }

    public static final class InstanceHolder {
        public static final ObjectFactory INSTANCE = new ObjectFactory();
    }
}
