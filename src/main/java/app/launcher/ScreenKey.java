/*
 * Holds one settings page's identity plus its mutable list position, which Screen.dispose fills in
 * and a later showing of the page can read.
 */
package app.launcher;

import android.content.Context;

/**
 * Identifies one page of a settings screen class: its name and the host it was made for. It also
 * keeps the list position of the page, saved when the page is left, so that coming back to it
 * (Back) shows the rows where they were.
 */
public final class ScreenKey {
    public final ScreenHost host;
    public final Params params;
    public int scrollPosition;
    /**
     * Tells whether scrollPosition holds a saved value. Position 0 with this flag false means no
     * position was saved.
     */
    public boolean hasScrollPosition;

    public ScreenKey(ScreenHost host, Params params, int scrollPosition, boolean hasScrollPosition) {
        this.host = host;
        this.params = params;
        this.scrollPosition = scrollPosition;
        this.hasScrollPosition = hasScrollPosition;
    }

    // The int is the default-argument mask: bit 4 gives position 0, bit 8 gives no saved position.
    public ScreenKey(ScreenHost host, Params params, int scrollPosition, boolean hasScrollPosition, int mask) {
        // Example: mask 4 sets position 0; mask 8 forces no saved position even when true is
        // passed; mask 12 does both.
        this(host, params, (mask & 4) != 0 ? 0 : scrollPosition, (mask & 8) == 0 && hasScrollPosition);
    }

    public String getName() {
        return params.name;
    }

    public static final class Params {
        public final Context context;
        public final String name;

        public Params(Context context, String name) {
            this.context = context;
            this.name = name;
        }
    }
}
