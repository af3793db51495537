package app.launcher;

/** A row that holds rows of its own; a notification row may not stand under it. */
public interface ExpandableParent {
}
