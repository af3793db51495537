/*
 * get falls back to defaultValue while no value is set, and set(null) returns to that state.
 */
package app.launcher;

/** A named setting with a default value, read through get(). */
public class Flag<T> {
    public final String name;
    public final T defaultValue;
    private volatile T value;

    public Flag(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public T get() {
        // Read once so that a concurrent set cannot change the value between the null check and
        // the return.
        T current = value;
        return current != null ? current : defaultValue;
    }

    public void set(T value) {
        this.value = value;
    }
}
