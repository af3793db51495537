/*
 * Abstracts a platform shortcut as the shortcut factory reads it. Implementers provide the raw
 * getters, and the default methods derive the alias names, the list title, the deleted and
 * immutable states, and the storage key from them. The defaults hold no state and call the raw
 * getters again each time. For example, a pinned shortcut that is neither dynamic nor declared in
 * the manifest counts as deleted. getLabel and description give the long label, while getTitle and
 * title give the short label or, failing that, the id.
 */
package app.launcher

import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.Drawable

/**
 * A platform shortcut (LauncherApps ShortcutInfo) as the shortcut factory reads it. The second set
 * of names (label, package, component, title, update time, drawable...) are the factory's names of
 * the same values.
 */
interface ShortcutSource {
    fun getId(): String
    fun getPackageName(): String
    /** The serial number of the shortcut's user profile. */
    fun getUserId(): Long
    fun getActivity(): ComponentName?
    fun getShortLabel(): CharSequence?
    fun getLongLabel(): CharSequence?
    fun getDisabledMessage(): CharSequence?
    fun getCategories(): Set<String>
    fun getIntents(): Array<Intent>
    fun getRank(): Int
    /**
     * The icon at the given screen density. getDrawable passes the density through unchanged.
     */
    fun getIcon(density: Int): Drawable?
    fun getLastChangedTimestamp(): Long
    /**
     * Together, the dynamic, pinned and manifest-declared states decide isDeleted.
     */
    fun isDynamic(): Boolean
    fun isPinned(): Boolean
    fun isEnabled(): Boolean
    /**
     * A manifest-declared shortcut is also reported as immutable.
     */
    fun isDeclaredInManifest(): Boolean
    fun isHidden(): Boolean

    /**
     * Text for logs, in the form package/id.
     */
    fun describe(): String = "ShortcutSource(${getPackageName()}/${getId()})"

    /** The long label, the one shown where there is room. */
    fun getLabel(): CharSequence? = getLongLabel()

    /**
     * This and the next alias names only forward to the raw getters.
     */
    fun getShortcutId(): String = getId()

    fun getPackage(): String = getPackageName()

    fun getComponent(): ComponentName? = getActivity()

    /** The label shown in lists: the short label, else the id. */
    fun getTitle(): String = getShortLabel()?.toString() ?: getId()

    /** Removed by its app but still pinned: neither dynamic nor declared any more. */
    fun isDeleted(): Boolean = isPinned() && !isDynamic() && !isDeclaredInManifest()

    /** Declared in the app's manifest, which the user cannot change. */
    fun isImmutable(): Boolean = isDeclaredInManifest()

    fun getUpdateTime(): Long = getLastChangedTimestamp()

    fun getDrawable(density: Int): Drawable? = getIcon(density)

    /** The key a stored row of this shortcut is found by (package, id and profile serial). */
    fun key(): String = StoredShortcut.keyOf(getPackageName(), getId(), getUserId())

    /** The short label (the label shown), else the id. */
    fun title(): String = getTitle()

    /** The long label. */
    fun description(): CharSequence? = getLongLabel()
}
