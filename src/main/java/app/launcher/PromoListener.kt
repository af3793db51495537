/*
 * A single callback, in which implementers rebuild their promotion requests.
 */
package app.launcher

/** Told when remote values change, to build its promotion requests again. */
interface PromoListener {
    fun recreateRequests()
}
