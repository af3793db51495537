package app.launcher;

/**
 * The value a Holder gives access to.
 */
public interface HolderValue {
}
