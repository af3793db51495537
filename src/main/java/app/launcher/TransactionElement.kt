/*
 * A coroutine context element keyed by the single KEY object. Looking up KEY in a coroutine
 * context finds the element, and adding a newer one with that key replaces the older.
 */
package app.launcher

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** Marks a coroutine that runs inside a database transaction, with the dispatcher it runs on. */
class TransactionElement(@JvmField val dispatcher: CoroutineContext?) : AbstractCoroutineContextElement(KEY) {
    companion object {
        @JvmField
        val KEY: CoroutineContext.Key<TransactionElement> = object : CoroutineContext.Key<TransactionElement> {}
    }
}
