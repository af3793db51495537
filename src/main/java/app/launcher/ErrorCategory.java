/*
 * Implementers supply only getSku; the currency code is read from the default locale at each call.
 */
package app.launcher;

/** What a purchase verification error is about: a purchase, named by its SKU. */
public interface ErrorCategory {
    String getSku();

    /** The currency the user pays in (that of the device's locale), for the error reports. */
    default String getCurrencyCode() {
        java.util.Currency currency = java.util.Currency.getInstance(java.util.Locale.getDefault());
        // Currency.getInstance gives null for a country that has no currency, so nothing is
        // dereferenced then.
        return currency != null ? currency.getCurrencyCode() : "";
    }
}
