/*
 * Keeps at most one shown Hint per HintType and tells a single listener when a hint is added or
 * removed. requestHint asks the provider whether its hint should show, then adds or dismisses it
 * to match. dismiss is also the path a tapped hint row takes.
 */
package app.launcher

/** Kinds of hints shown on the home list. */
enum class HintType {
    /** Explains the most used apps below the favorites. */
    MOST_USED_EXPLANATION,
}

/** A hint shown on the home list; its provider builds its row. */
class Hint(@JvmField val type: HintType, @JvmField val provider: HintManager.Listener)

/**
 * The hints shown on the home list. A provider requests a hint of a type; it shows while the
 * provider says it should, and goes away when the provider says it should not or it is dismissed.
 */
class HintManager {
    interface Listener {
        fun onHintAdded(hint: Hint) {}

        fun onHintRemoved(hint: Hint) {}

        fun createHintItem(type: HintType, key: HintHsi.Key): HintHsi

        fun shouldShowHint(type: HintType): Boolean
    }

    /**
     * Insertion-ordered, so hints lists them in the order they were first shown. Keyed by type,
     * which caps the map at one hint per type.
     */
    private val shown = LinkedHashMap<HintType, Hint>()

    val hints: Collection<Hint>
        get() = ArrayList(shown.values)

    /** Told about hints that come and go. */
    var listener: Listener? = null

    /** Shows or takes away the hint of the type, as the provider tells. */
    fun requestHint(type: HintType, provider: Listener) {
        val current = shown[type]
        if (provider.shouldShowHint(type)) {
            // A type that is already shown is left as it is: asking again neither replaces its
            // provider nor notifies the listener a second time.
            if (current == null) {
                val hint = Hint(type, provider)
                shown[type] = hint
                listener?.onHintAdded(hint)
            }
        } else if (current != null) {
            dismiss(current)
        }
    }

    fun dismiss(hint: Hint) {
        // Removal goes by type, and the listener is told only when something was actually removed,
        // so dismissing twice notifies once.
        if (shown.remove(hint.type) != null) {
            listener?.onHintRemoved(hint)
        }
    }
}
