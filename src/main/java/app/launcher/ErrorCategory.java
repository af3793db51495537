package app.launcher;

/** What a purchase verification error is about: a purchase, named by its SKU. */
public interface ErrorCategory {
    String getSku();
}
