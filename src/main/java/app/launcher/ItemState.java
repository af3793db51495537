/*
 * Holds list state that several pages share, plus one setting, whether the scrollbar is hidden on
 * home. That setting is read from SharedPreferences at construction and by sync, and written by
 * save. The sticky fields and lastItem are public and set by callers, not by this class; reload
 * asks the repository's current page to register again.
 */
package app.launcher;

import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * State of the home list shared by its pages: the items shown now (a page's defaults, or the sticky
 * list while a sticky item shows), the last non-sticky page, and whether the scrollbar is hidden on
 * home.
 */
public final class ItemState {
    public static final String KEY_HIDE_SCROLLBAR = "dralalio.launcher.key.HIDE_SCROLLBAR_IN_HOME";

    public final SharedPreferences prefs;
    public final ItemRepository repository;

    /** The items the list shows now. */
    public final MutableLiveData<List<?>> currentItems = new MutableLiveData<>();
    /** The list published while a sticky item shows. */
    public List<?> stickyItems = CollectionsKt.emptyList();
    /** A sticky item has published stickyItems; set back by the next non-sticky page. */
    public boolean stickyActive;
    /** The last non-sticky page that published its items. */
    public SwipeableListItem lastItem;
    public boolean hideScrollbar;
    /**
     * The list keeps its item animations while the scrollbar scrolls it to rows already shown
     * (ScrollbarController.poll).
     */
    public boolean adaptiveMode;

    public ItemState(SharedPreferences prefs, ItemRepository repository) {
        this.prefs = prefs;
        this.repository = repository;
        sync();
    }

    /** Reads the stored settings again. */
    public void sync() {
        // Reads false when the key has never been stored, so the scrollbar shows by default.
        hideScrollbar = prefs.getBoolean(KEY_HIDE_SCROLLBAR, false);
    }

    /** Publishes the rows of the page shown again (the list is empty). */
    public void reload() {
        // With no current page, nothing happens and the list keeps what it shows.
        SwipeableListItem page = repository.getCurrent();
        if (page != null) {
            page.register();
        }
    }

    /** Stores the settings. */
    public void save() {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following sync already reads the new value.
        prefs.edit().putBoolean(KEY_HIDE_SCROLLBAR, hideScrollbar).apply();
    }
}
