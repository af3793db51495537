package app.launcher;

/**
 * Something that carries an identity (ValueHolder extends it).
 */
public interface Identifiable {
}
