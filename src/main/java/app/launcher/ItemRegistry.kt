/*
 * Keeps registered items as weak references in a copy-on-write list, so iterating needs no lock
 * and items that are collected leave cleared references behind.
 */
package app.launcher

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The list items that asked to be registered once their icon was loaded (ListItem.shouldRegister),
 * held weakly so that the registry does not keep them alive.
 */
class ItemRegistry {
    @JvmField val items: MutableList<WeakReference<Any>> = CopyOnWriteArrayList()
}
