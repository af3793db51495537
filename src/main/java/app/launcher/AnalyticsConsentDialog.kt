/*
 * Keeps a flag that the accept button sets, so repeated taps act once.
 */
package app.launcher

/** The accept button of the first-start dialog; [handled] makes repeated taps act once. */
class AnalyticsConsentDialog {
    @JvmField var handled = false
}
