/*
 * Coroutines subclass that adds nothing beyond a no-argument constructor calling super.
 */
package app.launcher;

public class PlaceholderPreference extends Coroutines {

    public PlaceholderPreference() {
        super();
    }
}
