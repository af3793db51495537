/*
 * Runs three filters over the same list, each keeping input order. The tests are disjoint, so a
 * purchase lands in at most one list, and tokenCheck runs only for purchases that are already
 * valid.
 */
package app.launcher

/** Sorts the stored purchases into counting (active and verified), pending and ended ones. */
object PurchaseClassifier {
    class Result(val active: List<Purchase2>, val pending: List<Purchase2>, val inactive: List<Purchase2>)

    /**
     * A purchase counts when it is active and its licence token is one this device holds and that
     * has not expired; tokenCheck decides that for the token.
     */
    fun classify(purchases: List<Purchase2>, tokenCheck: (Purchase2) -> Boolean): Result = Result(
        purchases.filter { it.isValid && tokenCheck(it) },
        purchases.filter { it.isPending },
        purchases.filter { it.isExpired },
    )
}
