package app.launcher;

/**
 * Marks an item that supplies its own state (BaseItem2).
 */
public interface Stateful {
}
