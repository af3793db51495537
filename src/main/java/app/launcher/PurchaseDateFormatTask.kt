package app.launcher

import dralalio.launcher.R
import java.text.SimpleDateFormat
import kotlinx.coroutines.withContext

/**
 * Queries the purchase date of the Pro product and shows it formatted in [dateLabel].
 * Does nothing if no purchase date is known.
 */
suspend fun PurchaseDialog.PurchaseDateFormatTask() {
    val manager = purchaseManager
    // The query runs on the background dispatcher; a null result ends the task without touching
    // the label.
    val purchaseDateQuery = withContext(CoroutineDispatchers.background) { manager.purchaseDateQuery() }
        ?: return
    val date = try {
        SimpleDateFormat.getDateInstance().format(purchaseDateQuery)
    } catch (e: IllegalArgumentException) {
        // A date the formatter rejects is reported and formatted as null instead of throwing.
        e.report("Cannot format $purchaseDateQuery")
        null
    }
    dateLabel.text = context.getString(R.string.purchase_pro_date, date)
    purchaseInProgress = true
}
