package app.launcher;

/** A value supplied on demand (the firebase-components Provider role). */
public interface ProvidedValue<T> {
    T get();
}
