/*
 * Declares no members; its empty companion exists only to serve as a named object.
 */
package app.launcher

/**
 * A filter of the items a list or a decoder takes. Its companion is the holder of the shared
 * filters (the app selection pages keep only apps).
 */
interface ItemFilter {
    companion object
}
