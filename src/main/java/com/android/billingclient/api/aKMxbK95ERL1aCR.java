/*
 * Gives BillingClient a base where readiness comes from one abstract check and every newer entry
 * point answers at once with BillingResults.FEATURE_NOT_SUPPORTED. Synchronous calls return that
 * result. Asynchronous calls invoke their listener with it on the caller's thread, before
 * returning, and with no payload. Subclasses supply the connection check and the remaining
 * abstract client calls.
 */
package com.android.billingclient.api;

import android.app.Activity;

import app.launcher.BillingResults;

/**
 * The billing client as the app's own copy of the client extends it: readiness is asked through
 * G2RoPnR6mjwPxMnS, and the calls of newer billing versions that the copy does not make answer
 * FEATURE_NOT_SUPPORTED.
 */
public abstract class aKMxbK95ERL1aCR extends BillingClient {

    /** True while connected to the billing service. */
    public abstract boolean G2RoPnR6mjwPxMnS();

    /**
     * Final, so a subclass can change readiness only through G2RoPnR6mjwPxMnS.
     */
    @Override
    public final boolean isReady() {
        return G2RoPnR6mjwPxMnS();
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No flow starts and the activity is not used; the caller gets the unsupported result
        // directly.
        return BillingResults.FEATURE_NOT_SUPPORTED;
    }

    @Override
    public BillingResult showAlternativeBillingOnlyInformationDialog(Activity activity,
            AlternativeBillingOnlyInformationDialogListener listener) {
        return BillingResults.FEATURE_NOT_SUPPORTED;
    }

    @Override
    public BillingResult showExternalOfferInformationDialog(Activity activity,
            ExternalOfferInformationDialogListener listener) {
        return BillingResults.FEATURE_NOT_SUPPORTED;
    }

    @Override
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params,
            InAppMessageResponseListener listener) {
        return BillingResults.FEATURE_NOT_SUPPORTED;
    }

    @Override
    public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener listener) {
        // The listener is called synchronously with a null details object, so it has to accept
        // null.
        listener.onAlternativeBillingOnlyTokenResponse(BillingResults.FEATURE_NOT_SUPPORTED, null);
    }

    @Override
    public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener listener) {
        listener.onExternalOfferReportingDetailsResponse(BillingResults.FEATURE_NOT_SUPPORTED, null);
    }

    @Override
    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
        listener.onBillingConfigResponse(BillingResults.FEATURE_NOT_SUPPORTED, null);
    }

    @Override
    public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener listener) {
        // Availability checks report unsupported, so callers see the feature as unavailable.
        listener.onAlternativeBillingOnlyAvailabilityResponse(BillingResults.FEATURE_NOT_SUPPORTED);
    }

    @Override
    public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener listener) {
        listener.onExternalOfferAvailabilityResponse(BillingResults.FEATURE_NOT_SUPPORTED);
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        // The list is empty and modifiable rather than null, so a listener can iterate the
        // products without a null check.
        listener.onProductDetailsResponse(BillingResults.FEATURE_NOT_SUPPORTED, new java.util.ArrayList<ProductDetails>());
    }
}
