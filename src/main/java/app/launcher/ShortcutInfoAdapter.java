/*
 * Adapts a platform ShortcutInfo to the ShortcutSource interface. Most getters forward straight to
 * the wrapped ShortcutInfo. The user id is mapped through launcher.userCache, icons come from
 * iconLoader at the requested density, and describe uses ShortcutSource's default implementation.
 * A few answers are fixed here instead of read from the shortcut: it has no intents, it is never
 * hidden, and it gives an empty set when the shortcut has no categories.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Drawable;

import dralalio.launcher.shortcut.ShortcutIconLoader;

import java.util.Set;
import kotlin.collections.SetsKt;

public final class ShortcutInfoAdapter implements ShortcutSource {

    /**
     * The context used to resolve the user id of the shortcut.
     */
    public final ItemContext launcher;

    /**
     * The icon loader responsible for loading of shortcut icons.
     */
    public final ShortcutIconLoader iconLoader;

    /**
     * The underlying shortcut info instance that this adapter wraps.
     */
    public final ShortcutInfo shortcutInfo;

    /**
     * Constructs a new adapter instance wrapping the specified {@code shortcutInfo}.
     */
    public ShortcutInfoAdapter(ItemContext launcher,
                               ShortcutIconLoader iconLoader,
                               ShortcutInfo shortcutInfo) {
        this.launcher = launcher;
        this.iconLoader = iconLoader;
        this.shortcutInfo = shortcutInfo;
    }

    @Override
    public String getId() {
        return shortcutInfo.getId();
    }

    @Override
    public String getPackageName() {
        return shortcutInfo.getPackage();
    }

    @Override
    public long getUserId() {
        // Converts the shortcut's UserHandle into the long serial number kept by userCache,
        // instead of returning the handle itself.
        return launcher.userCache.lookupSerial(shortcutInfo.getUserHandle());
    }

    @Override
    public ComponentName getActivity() {
        return shortcutInfo.getActivity();
    }

    @Override
    public CharSequence getShortLabel() {
        return shortcutInfo.getShortLabel();
    }

    @Override
    public CharSequence getLongLabel() {
        return shortcutInfo.getLongLabel();
    }

    @Override
    public CharSequence getDisabledMessage() {
        return shortcutInfo.getDisabledMessage();
    }

    @Override
    public Set<String> getCategories() {
        Set<String> categories = shortcutInfo.getCategories();
        // ShortcutInfo can report null categories. Callers get an empty set instead, so they need
        // no null check.
        if (categories == null) {
            return SetsKt.emptySet();
        }
        return categories;
    }

    @Override
    public Intent[] getIntents() {
        // Always a new zero-length array; the wrapped shortcut's intents are not exposed through
        // this adapter.
        return new Intent[0];
    }

    @Override
    public int getRank() {
        return shortcutInfo.getRank();
    }

    @Override
    public Drawable getIcon(int density) {
        return iconLoader.getShortcutIcon(shortcutInfo, density);
    }

    @Override
    public long getLastChangedTimestamp() {
        return shortcutInfo.getLastChangedTimestamp();
    }

    @Override
    public boolean isDynamic() {
        return shortcutInfo.isDynamic();
    }

    @Override
    public boolean isPinned() {
        return shortcutInfo.isPinned();
    }

    @Override
    public boolean isEnabled() {
        return shortcutInfo.isEnabled();
    }

    @Override
    public boolean isDeclaredInManifest() {
        return shortcutInfo.isDeclaredInManifest();
    }

    @Override
    public boolean isHidden() {
        // Fixed at false for every wrapped shortcut.
        return false;
    }

    @Override
    public String describe() {
        // Java classes must call the interface's DefaultImpls explicitly to get its default
        // describe.
        return ShortcutSource.DefaultImpls.describe(this);
    }
}
