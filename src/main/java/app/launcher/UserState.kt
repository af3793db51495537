/*
 * Immutable purchase flags; isPro is recomputed on each read from hasProIap or hasProSub, and the
 * other three flags never affect it.
 */
package app.launcher

/** What the counting purchases grant: pro by purchase or subscription, and the trial situation. */
data class UserState(
    val hasProIap: Boolean,
    val hasProSub: Boolean,
    val autoRenewing: Boolean,
    val hasPending: Boolean,
    val noInactiveSub: Boolean,
) {
    val isPro: Boolean get() = hasProIap || hasProSub
}
