/*
 * An abstract base that subclasses construct with a state object.
 */
package app.launcher;

/**
 * Base of BaseItem2, which hands it a null state.
 */
public abstract class BaseRecord {
    protected BaseRecord(Object state) {
    }
}
