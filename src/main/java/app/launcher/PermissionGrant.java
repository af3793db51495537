/*
 * Immutable result for one permission of a request: its name and whether it was granted.
 */
package app.launcher;

/** The answer to one permission of a request: its name and whether it was granted. */
public final class PermissionGrant {
    public final String name;
    public final boolean granted;

    public PermissionGrant(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
