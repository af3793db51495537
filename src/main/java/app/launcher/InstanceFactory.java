package app.launcher;

/**
 * Makes an instance of T on each create (ListFactory implements it).
 */
public interface InstanceFactory<T> {
    T create();
}
