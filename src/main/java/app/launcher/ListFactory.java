/*
 * Factory that returns a new ObjectList on each create call and ignores its registry.
 */
package app.launcher;

public class ListFactory implements InstanceFactory<Object> {
    public ListFactory(FactoryRegistry registry) {}

    @Override
    public Object create() {
        return new ObjectList<>();
    }
}
