/*
 * Serves only as a holder for the Entry interface; the private constructor keeps it from being
 * instantiated.
 */
package app.launcher;

/** Named entries kept in a map (StringFormatter.putAndCreateSet stores one under its key). */
public final class Registry {
    private Registry() {
    }

    /** An entry of the map: its name. */
    public interface Entry {
        String getName();
    }
}
