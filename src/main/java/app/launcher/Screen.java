/*
 * Pairs a settings page on display with what built it. Each ScreenConfig links to the page before
 * it through previous, forming the Back chain. Each also carries the ScreenKey that remembers the
 * list position. dispose() runs at most once; its steps follow the order the page's parts depend
 * on.
 */
package app.launcher;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A settings page on display: the view that PreferenceScreenBase.attach put into the host's
 * container, the config it was made from and the host. dispose() takes it out again.
 */
public final class Screen {
    public final ViewGroup view;
    public final ScreenConfig config;
    public final ScreenHost owner;
    /** The list of rows, inside view (or view itself). */
    public final RecyclerView list;
    /** The custom part of the page, when its screen class made one. */
    public final PreferenceFragmentBase fragment;
    private boolean disposed;

    public Screen(ViewGroup view, ScreenConfig config, ScreenHost owner, RecyclerView list,
                  PreferenceFragmentBase fragment) {
        this.view = view;
        this.config = config;
        this.owner = owner;
        this.list = list;
        this.fragment = fragment;
    }

    /** Removes the page from the host; the list position is kept in the config's key. */
    public void dispose() {
        // disposed stays true from here on. A second call therefore cannot overwrite the saved
        // position with one read from a list that has already lost its adapter.
        if (disposed) return;
        disposed = true;
        // The position is read before the adapter is removed below; without an adapter there are
        // no rows, and the result would be RecyclerView.NO_POSITION (-1). An empty list still
        // stores -1. A layout manager that is not linear leaves the key as it was.
        RecyclerView.LayoutManager layoutManager = list.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            config.key.scrollPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            config.key.hasScrollPosition = true;
        }
        list.setAdapter(null);
        if (fragment != null) {
            fragment.onDestroy();
        }
        // With no container the view stays where it is, but the page still counts as disposed.
        ViewGroup container = owner.getContainer();
        if (container != null) {
            container.removeView(view);
        }
    }

    /**
     * What to show: the screen class, the key of its page and the page shown before it, to which
     * Back returns.
     */
    public static final class ScreenConfig implements PreferenceFragmentBase.Listener {
        public final PreferenceScreenBase base;
        public final ScreenKey key;
        public final ScreenConfig previous;

        public ScreenConfig(PreferenceScreenBase base, ScreenKey key, ScreenConfig previous) {
            this.base = base;
            this.key = key;
            this.previous = previous;
        }

        // The int is the default-argument mask: bit 4 gives no previous page.
        public ScreenConfig(PreferenceScreenBase base, ScreenKey key, ScreenConfig previous, int mask) {
            // Example: mask 4 or 5 drops the given previous config, while mask 0 or 1 keeps it.
            this(base, key, (mask & 4) != 0 ? null : previous);
        }

        @Override
        public PreferenceScreenBase getModel() {
            return base;
        }
    }
}
